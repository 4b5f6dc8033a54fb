/*
 * Parses binary chunk data from a ByteBuffer. This covers a chunk header and a string pool whose
 * strings are either UTF-8 or 16-bit with length prefixes. readStringPool reads the offset table,
 * jumps to the string data, reads the string at each offset and leaves the buffer at the chunk
 * end. Each jump passes through checkedPosition, and a wrong chunk type or string count raises
 * ParserException.
 */
package com.app.core;

import com.galdetix.host.library.parser.exception.ParserException;
import com.galdetix.host.library.parser.parser.StringPoolEntry;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class BinaryChunkReader {
    public static Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public static void checkChunkType(int expect, int got) {
        if (expect != got) {
            throw new ParserException("Expect chunk type:" +
                    Integer.toHexString(expect) + ", but got:" +
                    Integer.toHexString(got));
        }
    }

    /**
     * One byte holds values up to 0x7F. If its high bit is set, its low 7 bits become the high
     * byte of a 15-bit value: 0x81 then 0x02 gives 0x102, which is 258.
     */
    private static int readIntCompressed(ByteBuffer buffer) {
        int b = ByteBufferReader.readUByte(buffer);

        if ((b & 0x80) != 0) {
            return ((b & 0x7F) << 8) + ByteBufferReader.readUByte(buffer);
        }

        return b;
    }

    /**
     * The same scheme in 16-bit units. A first unit with bit 15 set gives the high 15 bits of the
     * value: 0x8001 then 0x0002 gives 0x10002.
     */
    private static int readShortCompressed(ByteBuffer buffer) {
        int b = ByteBufferReader.readUShort(buffer);

        if ((b & 0x8000) != 0) {
            return ((b & 0x7FFF) << 16) + ByteBufferReader.readUShort(buffer);
        }

        return b;
    }

    private static int checkedPosition(ByteBuffer buffer, long position) {
        // A position equal to the limit is allowed, because that is a valid end position.
        if (position < 0 || position > buffer.limit()) {
            throw new ParserException("Position out of range:" + position +
                    ", limit:" + buffer.limit());
        }
        return (int) position;
    }

    public static ChunkHeader readHeader(ByteBuffer buffer, StringPool strings) {
        // Skips a 16-bit field and one byte. The header is then built from the next unsigned byte
        // and the 32-bit int after it.
        ByteBufferReader.readUShort(buffer);
        ByteBufferReader.readUByte(buffer);
        short platform = ByteBufferReader.readUByte(buffer);

        return ChunkHeader.create(buffer.getInt(), platform);
    }

    public static StringPool readStringPool(ByteBuffer buffer, StringPoolHeader strHeader) {
        long chunkPositon = buffer.position();
        // Each string needs a 4-byte offset, so a count above remaining/4 cannot fit and is
        // rejected before the arrays are allocated.
        if (strHeader.getStringCount() < 0 || strHeader.getStringCount() > buffer.remaining() / 4) {
            throw new ParserException("Invalid string count:" + strHeader.getStringCount());
        }
        long[] offsets = new long[(int) strHeader.getStringCount()];

        if (strHeader.getStringCount() > 0) {  //if have offsets ,read
            for (int i = 0; i < strHeader.getStringCount(); i++) {
                offsets[i] = ByteBufferReader.readUInt(buffer);
            }
        }
        long stringCount = strHeader.getStringCount();

        boolean sorted = (strHeader.getFlags() & 1) != 0;
        boolean isUTF8 = (strHeader.getFlags() & 0x100) != 0;
        // getStringsStart is counted from the chunk start. Subtracting the header size assumes the
        // buffer sat just past the header on entry.
        long stringPositon = strHeader.getStringsStart() + chunkPositon -
                strHeader.getHeaderSize();

        //move buffer to stringPositon to read string
        ((Buffer) buffer).position(checkedPosition(buffer, stringPositon));

        //read string entries
        StringPoolEntry[] stringNode =
                new StringPoolEntry[(int) stringCount];

        for (int i = 0; i < stringCount; i++) {
            stringNode[i] = new StringPoolEntry(i, offsets[i] + stringPositon);
        }

        //read really string
        long index = -1;
        String string = null;
        StringPool stringPool = new StringPool((int) strHeader.getStringCount());
        for (int i = 0; i < stringCount; i++) {
            StringPoolEntry node = stringNode[i];
            // An entry with the same offset as the one just read reuses that string. Only repeats
            // that come one after another are caught this way.
            if (node.getOffset() == index) {
                //read cached string
                stringPool.set(node.getIndex(), string);
            } else {
                ((Buffer) buffer).position(checkedPosition(buffer, node.getOffset()));

                //read a new string
                index = node.getOffset();
                string = readString(buffer, isUTF8);
                stringPool.set(node.getIndex(), string);
            }
        }
        strHeader.getStyleCount();
        ((Buffer) buffer).position(checkedPosition(buffer, chunkPositon + strHeader.getChunkSize()));

        return stringPool;
    }

    public static String readString(ByteBuffer buffer, boolean isUTF8) {
        if (isUTF8) {
            // Two compressed lengths come before the UTF-8 bytes. The first is read and dropped,
            // and the second gives the byte count.
            readIntCompressed(buffer);
            byte[] bytes = ByteBufferReader.readBytes(buffer, readIntCompressed(buffer));
            String str = new String(bytes, UTF8_CHARSET);
            //end with zero
            ByteBufferReader.readUByte(buffer);

            return str;

        } else {
            // In 16-bit mode the string is followed by a 16-bit zero, which is read past after the
            // text.
            int length = readShortCompressed(buffer);
            String str;

            str = ByteBufferReader.readString(buffer, length);
            //end with zero
            ByteBufferReader.readUShort(buffer);

            return str;
        }
    }
}
