/*
 * Decodes a byte array into a UTF-8 string, modifying the array in place. It XORs every byte with
 * leadingXorTable, then reverses a swap sequence in each 1024-byte block driven by shuffleIndices,
 * then XORs with xorTable. Finally it drops the last 24 bytes of every block.
 */
package net.solnonex.quranru.free;

import java.io.UnsupportedEncodingException;

public class TextDecoder {

    // Key tables, 1024 entries each
    byte xorTable[] = new byte[1024];

    /**
     * Read in table order for each block; entries at or above that block's length are skipped.
     */
    int shuffleIndices[] = new int[1024];

    byte leadingXorTable[] = new byte[1024];

    public String decode(byte[] data) {

        String msg = "error while decoding";
        int iterator, startBlockIndex, blockSize, byteOffset, i;
        int oneBlockLength = 1024;
        int metaLength = 24;
        int totalLength = data.length;
        int shuffledBlock[]  = new int[oneBlockLength];

        // The byte at position p uses table entry (p+1) mod 1024, so the first byte uses index 1
        // and the 1024th byte wraps to index 0.
        for (iterator = 1; iterator <= totalLength; iterator++) {
            byteOffset = iterator;
            while (byteOffset >= oneBlockLength) {
                byteOffset = byteOffset - oneBlockLength;
            }
            data[iterator - 1] = (byte) (data[iterator - 1] ^ leadingXorTable[byteOffset]);
        }

        for ( startBlockIndex = 0; startBlockIndex < totalLength; startBlockIndex += oneBlockLength) {

            blockSize = totalLength - startBlockIndex;
            if (blockSize > oneBlockLength)
                blockSize = oneBlockLength;

            byteOffset = 0;
            for (i = 0; i <= (oneBlockLength - 1); i++) {
                // For a short last block of 52 bytes, only table entries below 52 are kept, in
                // table order.
                if (shuffleIndices[i] < blockSize) {
                    shuffledBlock[byteOffset] = shuffleIndices[i];
                    byteOffset++;
                }
            }

            // Swaps run from the block's end back to its start, undoing a forward sequence.
            i = blockSize - 1;
            while (i >= 0) {
                byte tmp = data[i + startBlockIndex];
                data[i + startBlockIndex] = data[shuffledBlock[i] + startBlockIndex];
                data[shuffledBlock[i] + startBlockIndex] = tmp;
                i--;
            }
        }

        for (iterator = 1; iterator <= totalLength; iterator++) {
            byteOffset = iterator;
            while (byteOffset >= oneBlockLength) {
                byteOffset = byteOffset - oneBlockLength;
            }
            data[iterator - 1] = (byte) (data[iterator - 1] ^ xorTable[byteOffset]);
        }

        // each block ends with metaLength bytes that are not part of the text
        totalLength = data.length - (metaLength + (metaLength * ((totalLength - 1) / oneBlockLength)));
        byte result[] = new byte[totalLength];
        int resultIterator = 0;

        for (iterator = 0; iterator < data.length; iterator++) {
            startBlockIndex = (iterator / oneBlockLength)*oneBlockLength;
            blockSize = data.length - startBlockIndex;
            if (blockSize > oneBlockLength)
                blockSize = oneBlockLength;
            // A 52-byte last block keeps its first 28 bytes.
            if (iterator < (startBlockIndex + blockSize) - metaLength) {
                result[resultIterator] = data[iterator];
                resultIterator++;

            }
        }

        try {
            // If UTF-8 is unavailable, the error message is returned instead.
            msg = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //ignore
        }

        return msg;
    }

}
