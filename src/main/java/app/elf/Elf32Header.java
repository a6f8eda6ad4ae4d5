/*
 * Reads the fixed fields of a 32-bit ELF file header in the constructor, then acts as a factory
 * for section, symbol and relocation records. Each getter builds a new Elf32 record that reads its
 * own bytes through the stored reader, using this header's endianness, table offsets and entry
 * sizes. All of these are set only by the constructor.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Header extends ElfStructures.Header2
{
	public final ElfReader reader;

	public Elf32Header(boolean bigEndian, ElfReader reader) throws IOException
	{
		this.bigEndian = bigEndian;
		this.reader = reader;

		// Four bytes suffice because no field in the 32-bit header is wider than that; the 2-byte
		// fields go through the same buffer.
		ByteBuffer intBuffer = ByteBuffer.allocate(4);
		intBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		// Field offsets within the 32-bit ELF file header
		type = reader.readShort(intBuffer, 16);
		tableOffset = reader.readInt(intBuffer, 28);
		sectionOffset = reader.readInt(intBuffer, 32);
		tableEntrySize = reader.readShort(intBuffer, 42);
		tableCount = reader.readShort(intBuffer, 44);
		sectionEntrySize = reader.readShort(intBuffer, 46);
		sectionCount = reader.readShort(intBuffer, 48);
		sectionNameIndex = reader.readShort(intBuffer, 50);
	}

	@Override
	public ElfStructures.Section getSection(int index) throws IOException
	{
		return new Elf32Section(reader, this, index);
	}

	@Override
	public ElfStructures.Symbol getSymbol(long index) throws IOException
	{
		return new Elf32Symbol(reader, this, index);
	}

	@Override
	public ElfStructures.Relocation getRelocation(long relAddress, int i) throws IOException
	{
		return new Elf32Relocation(reader, this, relAddress, i);
	}
}
