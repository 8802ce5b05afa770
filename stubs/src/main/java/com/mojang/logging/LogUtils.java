// Stand-in for Mojang logging's LogUtils: a plain host class for running the mod here, not the real one.
package com.mojang.logging;

public class LogUtils {
}
