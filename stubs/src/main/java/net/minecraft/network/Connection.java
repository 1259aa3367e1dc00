// Stand-in for Minecraft's Connection: keeps each message that arrived and was handled.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

public class Connection {
    public final List<Object> received = new ArrayList<>();
}
