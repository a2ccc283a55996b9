// Stand-in for Minecraft's KeyMapping: a bound key that counts its clicks.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /**
     * Ignores scanCode; Minecraft falls back to it when the key code is unknown.
     */
    public boolean matches(int keyCode, int scanCode) { return keyCode == key; }

    public void click() { clicks++; }

    public int getKey() { return key; }

    public String getName() { return name; }
}
