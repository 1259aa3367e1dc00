// Stand-in for Minecraft's NbtIo: writes a tag to a file and reads it back, in this stand-in's own format.
package net.minecraft.nbt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NbtIo {
    public static void m_128955_(CompoundTag tag, File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tag);
        }
    }

    public static CompoundTag m_128953_(File file) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (CompoundTag) in.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Not a tag file: " + file, e);
        }
    }
}
