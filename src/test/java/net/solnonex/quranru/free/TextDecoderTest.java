/*
 * Builds a key from a seeded generator, encodes a multi-block UTF-8 text with it, and checks that
 * TextDecoder.decode returns the original string. Encoding lays the text into 1024-byte blocks,
 * XORs with xorTable, swaps bytes within each block by shuffleIndices, then XORs with
 * leadingXorTable.
 */
package net.solnonex.quranru.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class TextDecoderTest {

    @Test
    public void decodesTextOfSeveralBlocksWithShortLastBlock() {
        Random random = new Random(7);
        TextDecoder decoder = new TextDecoder();
        random.nextBytes(decoder.leadingXorTable);
        random.nextBytes(decoder.xorTable);
        int i, k;
        for (i = 0; i < 1024; i++)
            decoder.shuffleIndices[i] = i;
        // A Fisher–Yates shuffle turns the identity into a permutation of 0..1023, fixed by seed
        // 7.
        for (i = 1023; i > 0; i--) {
            k = random.nextInt(i + 1);
            int tmp = decoder.shuffleIndices[i];
            decoder.shuffleIndices[i] = decoder.shuffleIndices[k];
            decoder.shuffleIndices[k] = tmp;
        }

        StringBuilder builder = new StringBuilder();
        while (builder.length() < 1400)
            builder.append("Тёплый ветер гонит облака над рекой, line ").append(builder.length()).append(". ");
        String text = builder.toString();
        byte textBytes[] = text.getBytes(StandardCharsets.UTF_8);

        // 1000 bytes of text and 24 bytes of random metadata a block, the last block short
        int blocks = (textBytes.length + 999) / 1000;
        // For 2500 text bytes: blocks = 3 and data = 2572 bytes, so the last block is 524 bytes,
        // 500 of them text.
        byte data[] = new byte[textBytes.length + 24 * blocks];
        random.nextBytes(data);
        for (i = 0; i < blocks; i++)
            System.arraycopy(textBytes, i * 1000, data, i * 1024, Math.min(1000, textBytes.length - i * 1000));

        for (k = 0; k < data.length; k++)
            data[k] ^= decoder.xorTable[(k + 1) % 1024];
        for (int start = 0; start < data.length; start += 1024) {
            int n = Math.min(1024, data.length - start);
            int q[] = new int[n];
            k = 0;
            // Since shuffleIndices is a permutation, keeping only indices below n gives exactly n
            // positions for a short block.
            for (i = 0; i < 1024; i++) {
                if (decoder.shuffleIndices[i] < n)
                    q[k++] = decoder.shuffleIndices[i];
            }
            // Swaps run in order of i, so a later swap can move a byte that was already placed.
            for (i = 0; i < n; i++) {
                byte tmp = data[start + i];
                data[start + i] = data[start + q[i]];
                data[start + q[i]] = tmp;
            }
        }
        for (k = 0; k < data.length; k++)
            data[k] ^= decoder.leadingXorTable[(k + 1) % 1024];

        assertEquals(text, decoder.decode(data));
    }

}
