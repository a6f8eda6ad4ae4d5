/*
 * Reads only the sh_info word of the i-th 32-bit ELF section header, placed by the header's
 * section table offset and entry size.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Section extends ElfStructures.Section
{
	public Elf32Section(ElfReader reader, ElfStructures.Header2 header, int i) throws IOException
	{
		ByteBuffer intBuffer = ByteBuffer.allocate(4);
		intBuffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		// Offset 28 is sh_info in the 32-bit layout; section 2 with 40-byte entries is read at
		// sectionOffset + 108.
		info = reader.readInt(intBuffer, header.sectionOffset + i * header.sectionEntrySize + 28);
	}
}
