/*
 * Flattens all rows into one byte body in the constructor, then splits it into 20-byte chunks
 * behind a five-byte header; the result is only read afterwards.
 */
package com.zenvevia.font.data;

/**
 * The chunks the BLE service writes one by one. Chunk 0 is the header {0x66, code, flags, row
 * count, row width}; the row bytes follow in order, at most 20 bytes a chunk. For example, 10 rows
 * of 16 bytes give the header and 8 chunks of 20 bytes.
 */
public class DataPacket {
    private static final int CHUNK_SIZE = 20;
    private byte[][] packets;

    public DataPacket(byte[][] rows, int code, byte flags) {
        // The header takes its width from the first row, so rows must not be empty.
        int width = rows[0].length;
        int total = 0;
        for (int i = 0; i < rows.length; i++) {
            total += rows[i].length;
        }
        byte[] body = new byte[total];
        int pos = 0;
        for (int i = 0; i < rows.length; i++) {
            System.arraycopy(rows[i], 0, body, pos, rows[i].length);
            pos += rows[i].length;
        }

        // Ceiling division: 160 bytes give (160 + 19) / 20 = 8 chunks, 161 bytes give 9 with a
        // last chunk of 1 byte.
        int chunks = (total + CHUNK_SIZE - 1) / CHUNK_SIZE;
        packets = new byte[chunks + 1][];
        // Each header field is a single byte, so the row count and width are stored modulo 256.
        packets[0] = new byte[]{0x66, (byte) code, flags, (byte) rows.length, (byte) width};
        for (int i = 0; i < chunks; i++) {
            // Only the last chunk can be shorter than CHUNK_SIZE.
            int size = Math.min(CHUNK_SIZE, total - i * CHUNK_SIZE);
            packets[i + 1] = new byte[size];
            System.arraycopy(body, i * CHUNK_SIZE, packets[i + 1], 0, size);
        }
    }

    public byte[][] getPackets() {
        return packets;
    }
}
