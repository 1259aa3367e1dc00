// Stand-in for Minecraft's chat Component: plain text.
package net.minecraft.network.chat;

public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    /** Plain text. */
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    /** Prints "[who] text" on standard output, without the colour codes. */
    public void printTo(String who) {
        System.out.println("[" + who + "] " + text.replaceAll("§.", ""));
    }
}
