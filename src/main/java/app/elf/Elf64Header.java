/*
 * Reads the fixed fields of a 64-bit ELF file header, where the two table offsets are 8 bytes
 * wide, so every later field sits further in than in the 32-bit header. The getters then build
 * Elf64 records that read their own bytes through the stored reader, using this header's
 * endianness, offsets and entry sizes. These are set only by the constructor.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Header extends ElfStructures.Header2
{
	public final ElfReader reader;

	public Elf64Header(boolean bigEndian, ElfReader reader) throws IOException
	{
		this.bigEndian = bigEndian;
		this.reader = reader;

		// Eight bytes cover the widest fields, the two table offsets; the 2-byte reads use the
		// same buffer.
		ByteBuffer longBuffer = ByteBuffer.allocate(8);

		longBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// Field offsets within the 64-bit ELF file header
		type = reader.readShort(longBuffer, 16);
		tableOffset = reader.readLong(longBuffer, 32);
		sectionOffset = reader.readLong(longBuffer, 40);
		tableEntrySize = reader.readShort(longBuffer, 54);
		tableCount = reader.readShort(longBuffer, 56);
		sectionEntrySize = reader.readShort(longBuffer, 58);
		sectionCount = reader.readShort(longBuffer, 60);
		sectionNameIndex = reader.readShort(longBuffer, 62);
	}

	@Override
	public ElfStructures.Section getSection(int index) throws IOException
	{
		return new Elf64Section(reader, this, index);
	}

	@Override
	public ElfStructures.Symbol getSymbol(long index) throws IOException
	{
		return new Elf64Symbol(reader, this, index);
	}

	@Override
	public ElfStructures.Relocation getRelocation(long relAddress, int i) throws IOException
	{
		return new Elf64Relocation(reader, this, relAddress, i);
	}
}
