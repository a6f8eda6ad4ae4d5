/*
 * Reads only the sh_info word of the i-th 64-bit ELF section header, placed by the header's
 * section table offset and entry size.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Section extends ElfStructures.Section
{
	public Elf64Section(ElfReader reader, ElfStructures.Header2 header, int i) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		// Offset 44 is sh_info in the 64-bit layout; section 2 with 64-byte entries is read at
		// sectionOffset + 172.
		info = reader.readInt(buffer, header.sectionOffset + i * header.sectionEntrySize + 44);
	}
}
