// Stand-in for Minecraft's Screen: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    protected final Component f_96539_;
    public int f_96543_, f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): called when the screen is opened; rebuilds the widgets through m_7856_. */
    public final void m_6575_(Minecraft mc, int width, int height) {
        this.f_96541_ = mc;
        this.f_96547_ = mc.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        m_7522_(null);
        m_7856_();
        // Only the Post init event is posted; Forge also posts a cancellable Init.Pre before the
        // widgets are rebuilt, which this host skips.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::m_142416_, this::m_169411_));
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener> T m_142416_(T widget) {
        if (widget instanceof AbstractWidget w) renderables.add(w);
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener widget) {
        renderables.remove(widget);
        children.remove(widget);
        if (focused == widget) m_7522_(null);
    }

    public GuiEventListener m_7222_() { return focused; }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : renderables) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) {
        // Always the dark gradient, whereas the game draws it only while a world is loaded
        // (otherwise a dirt background) and Forge then posts a background-rendered event.
        g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            // Focus moves to the child that took the click, but no drag state is kept, so drags
            // and releases are not routed to it as in the game.
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            // Every widget under the mouse is offered the scroll in turn, and listeners that are
            // not widgets are skipped; the game offers it only to the first child under the mouse.
            if (child instanceof AbstractWidget w && w.isMouseOver(mouseX, mouseY) && w.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Unlike the game, Tab and arrow keys do not move focus between widgets; every other key
        // goes only to the focused listener.
        return focused != null && focused.m_7933_(key, scan, mods);
    }

    public boolean m_5534_(char c, int mods) {
        return focused != null && focused.m_5534_(c, mods);
    }

    public boolean m_6913_() { return true; }

    public boolean m_7043_() { return true; }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed: the screen was replaced or closed. */
    public void m_7861_() {}

    public void m_86600_() {}

    // ---------------------------------------------------------------- host API

    public List<AbstractWidget> widgets() {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener l : children) if (l instanceof AbstractWidget w) out.add(w);
        return out;
    }

    private AbstractWidget widget(int i) {
        List<AbstractWidget> ws = widgets();
        return i >= 0 && i < ws.size() ? ws.get(i) : null;
    }

    /** Renders once into a fresh GuiGraphics (mouse off-screen) and lists the text drawn and the widgets. */
    public String describe() {
        GuiGraphics g = new GuiGraphics();
        m_88315_(g, -1, -1, 0f);
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(getClass().getSimpleName()).append(" \"").append(f_96539_.getString()).append("\" (")
          .append(f_96543_).append('x').append(f_96544_).append(", ").append(g.fills).append(" rectangles filled)\n");
        // One line per text row: "(x,y) text" entries at the same y side by side.
        int lastY = Integer.MIN_VALUE;
        for (GuiGraphics.Text t : g.texts.stream().filter(t -> t.owner() == null && !t.text().isBlank())
                .sorted(Comparator.comparingInt(GuiGraphics.Text::y).thenComparingInt(GuiGraphics.Text::x)).toList()) {
            sb.append(t.y() == lastY ? "   " : lastY == Integer.MIN_VALUE ? "  " : "\n  ");
            sb.append('(').append(t.x()).append(',').append(t.y()).append(") ").append(t.text());
            lastY = t.y();
        }
        if (lastY != Integer.MIN_VALUE) sb.append('\n');
        for (GuiGraphics.Icon i : g.icons) if (i.owner() == null) sb.append("  (").append(i.x()).append(',').append(i.y()).append(") [item] ").append(hostStack(i.stack())).append('\n');
        describeExtra(sb);
        List<AbstractWidget> ws = widgets();
        sb.append("widgets:\n");
        for (int i = 0; i < ws.size(); i++) {
            AbstractWidget w = ws.get(i);
            sb.append("  [").append(i).append("] ").append(w.getClass().getSimpleName().isEmpty() ? w.getClass().getSuperclass().getSimpleName() : w.getClass().getSimpleName())
              .append(' ').append(w.hostLabel()).append(" @").append(w.m_252754_()).append(',').append(w.m_252907_());
            if (!w.f_93624_) sb.append(" hidden");
            else if (!w.f_93623_) sb.append(" inactive");
            if (w.m_93696_()) sb.append(" focused");
            if (w.tooltip() != null) sb.append(" tip=\"").append(w.tooltip().message.getString().replace("\n", " / ")).append('"');
            sb.append('\n');
        }
        return sb.toString();
    }

    protected void describeExtra(StringBuilder sb) {}

    protected static String hostStack(ItemStack stack) {
        return stack.m_41613_() + "x " + stack.m_41786_().getString();
    }

    /** Left-clicks the middle of widget i, as the mouse would. False if it is hidden, inactive or took no click. */
    public boolean hostClick(int i) {
        AbstractWidget w = widget(i);
        if (w == null || !w.f_93624_ || !w.f_93623_) return false;
        return hostClickAt(w.m_252754_() + w.f_93618_ / 2.0, w.m_252907_() + w.f_93619_ / 2.0);
    }

    /** Left-clicks a screen position (list rows, tiles, slots are hit by position). */
    public boolean hostClickAt(double x, double y) {
        boolean r = m_6375_(x, y, 0);
        after();
        return r;
    }

    /** Focuses edit box i, selects its text and types {@code text} over it key by key (the responder fires each time). */
    public boolean hostType(int i, String text) {
        if (!(widget(i) instanceof EditBox box) || !box.f_93624_ || !box.f_93623_) return false;
        m_7522_(box);
        if (!box.m_94204_()) return false;
        box.selectAll();
        if (text.isEmpty()) m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) m_5534_(c, 0);
        after();
        return true;
    }

    /** Presses a key (GLFW code: 257 Enter, 256 Escape, 259 Backspace ...). */
    public boolean hostKey(int glfwKey) {
        boolean r = m_7933_(glfwKey, 0, 0);
        after();
        return r;
    }

    /** A user's action takes at least a client tick: tick the open screen once. */
    protected void after() {
        if (f_96541_ != null) f_96541_.tick();
    }
}
