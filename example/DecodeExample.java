package net.solnonex.quranru.free;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Usage: DecodeExample KEY DATA. The key file holds 1024 bytes leadingXorTable, 1024 bytes xorTable,
 * then 1024 big-endian 4-byte ints shuffleIndices.
 */
public class DecodeExample {

    public static void main(String[] args) throws Exception {
        TextDecoder decoder = new TextDecoder();
        ByteBuffer key = ByteBuffer.wrap(Files.readAllBytes(Paths.get(args[0])));
        key.get(decoder.leadingXorTable);
        key.get(decoder.xorTable);
        key.asIntBuffer().get(decoder.shuffleIndices);

        String text = decoder.decode(Files.readAllBytes(Paths.get(args[1])));
        System.out.write(text.getBytes(StandardCharsets.UTF_8));
        System.out.flush();
    }

}
