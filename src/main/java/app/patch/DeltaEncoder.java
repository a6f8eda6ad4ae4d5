/*
 * Builds a binary patch that turns old bytes into new bytes. buildSuffixArray, with sortGroup
 * partitioning each group, sorts all suffixes of the old data. diffBytes then walks the new data,
 * uses searchMatch to find long matches in the old data, and for each region writes a control
 * triple plus difference bytes and literal extra bytes. The control, diff and extra streams are
 * gzip-compressed one after another behind a 32-byte header whose size fields are filled in last.
 * diffFiles and diffStreams only read whole inputs into memory before calling diffBytes.
 */
package app.patch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class DeltaEncoder {
    /**
     * Eight-byte tag written first in every patch; three 8-byte longs follow it, making the header
     * 32 bytes.
     */
    public static final byte[] header = {77, 105, 99, 114, 111, 77, 115, 103};

    // Sorts one group of suffixes by the rank found at the given depth.
    public static void sortGroup(int[] suffixes, int[] ranks, int start, int length, int depth) {
        // A group of fewer than 16 entries is split by selection: each pass gathers every entry
        // with the smallest rank at depth at the front of the remaining range, and those entries
        // form one new group.
        if (length < 16) {
            int end = start + length;
            int pos = start;
            while (pos < end) {
                int minRank = ranks[suffixes[pos] + depth];
                int count = 1;
                for (int step = 1; pos + step < end; step++) {
                    int current = pos + step;
                    if (ranks[suffixes[current] + depth] < minRank) {
                        minRank = ranks[suffixes[current] + depth];
                        count = 0;
                    }
                    if (ranks[suffixes[current] + depth] == minRank) {
                        int target = pos + count;
                        int tmp = suffixes[target];
                        suffixes[target] = suffixes[current];
                        suffixes[current] = tmp;
                        count++;
                    }
                }
                for (int k = 0; k < count; k++) {
                    // Every member of a new group gets the slot index of the group's last member
                    // as its rank, so equal ranks mean the same group, and buildSuffixArray
                    // recovers a group's length as rank + 1 - start.
                    ranks[suffixes[pos + k]] = pos + count - 1;
                }
                if (count == 1) {
                    // A group of one is in its final place; -1 marks a sorted run of length 1 that
                    // buildSuffixArray skips and merges with neighbouring runs.
                    suffixes[pos] = -1;
                }
                pos += count;
            }
            return;
        }
        // Larger groups use a three-way partition around the rank of the middle entry; this first
        // pass counts entries below and equal to the pivot to fix the region bounds.
        int pivot = ranks[suffixes[length / 2 + start] + depth];
        int end = start + length;
        int smallerCount = 0;
        int equalCount = 0;
        for (int k = start; k < end; k++) {
            if (ranks[suffixes[k] + depth] < pivot) {
                smallerCount++;
            }
            if (ranks[suffixes[k] + depth] == pivot) {
                equalCount++;
            }
        }
        // With start 10, 3 smaller and 2 equal entries, the smaller region is [10,13), the equal
        // region is [13,15) and the greater region is [15,end).
        int equalStart = smallerCount + start;
        int equalEnd = equalCount + equalStart;
        int pos = start;
        int equalFilled = 0;
        int greaterFilled = 0;
        // Scans the smaller region and swaps each misplaced entry into the next free slot of the
        // equal or greater region; pos stays put so the entry swapped in is checked too.
        while (pos < equalStart) {
            if (ranks[suffixes[pos] + depth] < pivot) {
                pos++;
                continue;
            }
            if (ranks[suffixes[pos] + depth] == pivot) {
                int tmp = suffixes[pos];
                int target = equalStart + equalFilled;
                suffixes[pos] = suffixes[target];
                suffixes[target] = tmp;
                equalFilled++;
                continue;
            }
            int tmp = suffixes[pos];
            int target = equalEnd + greaterFilled;
            suffixes[pos] = suffixes[target];
            suffixes[target] = tmp;
            greaterFilled++;
        }
        // Then clears the equal region of greater entries, which leaves the greater region holding
        // exactly the rest.
        while (equalStart + equalFilled < equalEnd) {
            int current = equalStart + equalFilled;
            if (ranks[suffixes[current] + depth] == pivot) {
                equalFilled++;
                continue;
            }
            int tmp = suffixes[current];
            int target = equalEnd + greaterFilled;
            suffixes[current] = suffixes[target];
            suffixes[target] = tmp;
            greaterFilled++;
        }
        if (equalStart > start) {
            // The smaller and greater parts recurse on their own, and the equal part becomes one
            // group ranked by its last slot.
            sortGroup(suffixes, ranks, start, equalStart - start, depth);
        }
        for (int k = 0; k < equalEnd - equalStart; k++) {
            ranks[suffixes[equalStart + k]] = equalEnd - 1;
        }
        if (equalStart == equalEnd - 1) {
            suffixes[equalStart] = -1;
        }
        if (end > equalEnd) {
            // The greater part recurses last, after the equal group has got its new rank.
            sortGroup(suffixes, ranks, equalEnd, end - equalEnd, depth);
        }
    }

    /**
     * Compares old data from oldPos with new data from newPos over the shorter remainder and
     * returns -1 or 1 at the first differing byte; if one is a prefix of the other it returns 0.
     */
    public static int compareFrom(byte[] oldData, int oldLength, int oldPos, byte[] newData, int newLength, int newPos) {
        int length = oldLength - oldPos;
        int remaining = newLength - newPos;
        if (length > remaining) {
            length = remaining;
        }

        for (int k = 0; k < length; k++) {
            int oldIndex = k + oldPos;
            byte value = oldData[oldIndex];
            int newIndex = k + newPos;
            if (value != newData[newIndex]) {
                return oldData[oldIndex] < newData[newIndex] ? -1 : 1;
            }
        }

        return 0;
    }

    // Builds the suffix array of data into suffixes by repeated rank doubling.
    public static void buildSuffixArray(int[] suffixes, int[] ranks, byte[] data, int length) {
        // Starting ranks come from a counting sort on each suffix's first byte.
        int[] buckets = new int[256];
        for (int k = 0; k < length; k++) {
            buckets[0xff & data[k]]++;
        }
        for (int k = 1; k < 256; k++) {
            buckets[k] += buckets[k - 1];
        }
        // After the prefix sum and this shift, buckets[c] holds the count of bytes below c. For
        // data "ba" that gives a=0 and b=1, so suffix 1 lands in slot 1, suffix 0 in slot 2, and
        // slot 0 is left for the empty suffix.
        for (int k = 255; k > 0; k--) {
            buckets[k] = buckets[k - 1];
        }
        buckets[0] = 0;
        for (int k = 0; k < length; k++) {
            suffixes[++buckets[data[k] & 0xff]] = k;
        }
        suffixes[0] = length;
        // After the placement loop each bucket holds the last slot of its byte group, and that
        // becomes the rank of each suffix; the empty suffix gets rank 0.
        for (int k = 0; k < length; k++) {
            ranks[k] = buckets[data[k] & 0xff];
        }
        ranks[length] = 0;
        // A byte value that occurs exactly once forms a one-entry group, which is already in place
        // and is marked as a sorted run of length 1.
        for (int k = 1; k < 256; k++) {
            if (buckets[k] == buckets[k - 1] + 1) {
                suffixes[buckets[k]] = -1;
            }
        }
        // The empty suffix at slot 0 is always the smallest, so it starts out sorted.
        suffixes[0] = -1;
        int depth = 1;
        int total = length + 1;
        // A negative entry -n marks n finished slots from there. The loop ends when slot 0 holds
        // -(length + 1), meaning one run covers everything. Each pass sorts unsorted groups by the
        // rank at offset depth, then depth doubles, so after a pass with depth d, suffixes are
        // ordered by their first 2d bytes.
        while (suffixes[0] != -total) {
            int pos = 0;
            int sortedRun = 0;
            while (pos < total) {
                // Steps over a sorted run and adds its length to sortedRun so that neighbouring
                // runs can be merged.
                if (suffixes[pos] < 0) {
                    sortedRun -= suffixes[pos];
                    pos -= suffixes[pos];
                    continue;
                }
                if (sortedRun != 0) {
                    // Writes one combined marker at the start of the merged runs, so later passes
                    // skip them in one step.
                    suffixes[pos - sortedRun] = -sortedRun;
                }
                // The first member's rank is the group's last slot, which gives the group length.
                int groupLength = ranks[suffixes[pos]] + 1 - pos;
                sortGroup(suffixes, ranks, pos, groupLength, depth);
                pos += groupLength;
                sortedRun = 0;
            }
            if (sortedRun != 0) {
                suffixes[pos - sortedRun] = -sortedRun;
            }
            depth += depth;
        }
        // Slots now hold run markers, but every rank equals its suffix's final slot, so inverting
        // ranks rebuilds the array.
        for (int k = 0; k < total; k++) {
            suffixes[ranks[k]] = k;
        }
    }

    // Binary search over the suffix array for the longest match of newData at newPos.
    public static int searchMatch(int[] suffixes, byte[] oldData, int oldLength, byte[] newData, int newLength, int newPos, int low, int high, Position position) {
        // Narrows [low, high] until the ends are adjacent, then returns the longer match of the
        // two and stores its old offset in position; on a tie high wins.
        int span = high - low;
        if (span < 2) {
            int lowLength = matchLength(oldData, oldLength, suffixes[low], newData, newLength, newPos);
            int highLength = matchLength(oldData, oldLength, suffixes[high], newData, newLength, newPos);
            if (lowLength > highLength) {
                Position.setPos(position, suffixes[low]);
                return lowLength;
            }
            Position.setPos(position, suffixes[high]);
            return highLength;
        }
        int middle = low + span / 2;
        // If the suffix at middle sorts before the new data, the best match lies in [middle,
        // high]; middle stays as a bound because it may still be the best.
        if (compareFrom(oldData, oldLength, suffixes[middle], newData, newLength, newPos) < 0) {
            return searchMatch(suffixes, oldData, oldLength, newData, newLength, newPos, middle, high, position);
        }
        return searchMatch(suffixes, oldData, oldLength, newData, newLength, newPos, low, middle, position);
    }

    /**
     * Counts equal leading bytes up to the shorter remainder; for example "abcx" against "abcy"
     * gives 3.
     */
    public static int matchLength(byte[] oldData, int oldLength, int oldPos, byte[] newData, int newLength, int newPos) {
        int max = Math.min(oldLength - oldPos, newLength - newPos);

        for (int k = 0; k < max; k++) {
            if (oldData[oldPos + k] != newData[newPos + k]) {
                return k;
            }
        }

        return max;
    }

    /**
     * Both file lengths are cast to int, so each file must fit in an int and in memory. The patch
     * is written in one call, and the output is closed even if that write throws.
     */
    public static void diffFiles(File oldFile, File newFile, File patchFile) throws IOException {
        BufferedInputStream oldStream = new BufferedInputStream(new FileInputStream(oldFile));
        BufferedInputStream newStream = new BufferedInputStream(new FileInputStream(newFile));
        OutputStream patchStream = new FileOutputStream(patchFile);

        try {
            patchStream.write(diffStreams(oldStream, (int) oldFile.length(), newStream, (int) newFile.length()));
        } finally {
            patchStream.close();
        }

    }

    /**
     * Reads oldLength and newLength bytes into arrays and closes both input streams before
     * diffing.
     */
    public static byte[] diffStreams(InputStream oldStream, int oldLength, InputStream newStream, int newLength) throws IOException {
        byte[] oldData = new byte[oldLength];
        IoUtils.readFully(oldStream, oldData, 0, oldLength);
        oldStream.close();
        byte[] newData = new byte[newLength];
        IoUtils.readFully(newStream, newData, 0, newLength);
        newStream.close();
        return diffBytes(oldData, oldLength, newData, newLength);
    }

    // Patch layout: 32-byte header, then gzip-compressed control, diff and extra blocks.
    public static byte[] diffBytes(byte[] oldData, int oldLength, byte[] newData, int newLength) throws IOException {
        // One slot more than the old data, to hold the empty suffix; the rank array is scratch
        // space.
        int[] suffixes = new int[oldLength + 1];
        buildSuffixArray(suffixes, new int[oldLength + 1], oldData, oldLength);
        // Each new byte goes to at most one of these blocks, so newLength bounds both of them.
        byte[] diffBlock = new byte[newLength];
        byte[] extraBlock = new byte[newLength];
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteStream);
        // Placeholder sizes of -1 reserve the 32 header bytes so the compressed data starts at
        // offset 32; the real sizes overwrite them at the end.
        out.write(header);
        out.writeLong(-1L);
        out.writeLong(-1L);
        long newSize = newLength;
        out.writeLong(newSize);
        out.flush();
        // Control ints go through a DataOutputStream over gzip, so each is 4 big-endian bytes
        // before compression.
        GZIPOutputStream controlGzip = new GZIPOutputStream(out);
        DataOutputStream control = new DataOutputStream(controlGzip);
        Position position = new Position();
        int scan = 0;
        int diffLength = 0;
        int extraLength = 0;
        int matchLen = 0;
        int lastOffset = 0;
        int lastScan = 0;
        int lastPos = 0;

        // scan is the position in new data. lastScan and lastPos are where the previous control
        // entry ended in new and old data, and lastOffset is the old-minus-new shift of the
        // previous match.
        while (scan < newLength) {
            scan += matchLen;
            int oldScore = 0;
            int scoreScan = scan;
            // Searches forward for a match worth a new entry; oldScore counts bytes in the current
            // match window that already match under lastOffset.
            for (; scan < newLength; scan++) {
                matchLen = searchMatch(suffixes, oldData, oldLength, newData, newLength, scan, 0, oldLength, position);
                for (; scoreScan < scan + matchLen; scoreScan++) {
                    int index = scoreScan + lastOffset;
                    if (index < oldLength && oldData[index] == newData[scoreScan]) {
                        oldScore++;
                    }
                }
                // Stops when the match only repeats the current alignment (matchLen equals
                // oldScore and is non-zero), or when it beats that alignment by more than 8 bytes;
                // for example matchLen 20 against oldScore 10 stops and emits an entry.
                if (matchLen == oldScore && matchLen != 0 || matchLen > oldScore + 8) {
                    break;
                }
                // Before the window slides to scan + 1, the byte at scan is taken out of oldScore.
                int index = scan + lastOffset;
                if (index < oldLength && oldData[index] == newData[scan]) {
                    oldScore--;
                }
            }
            // A match that only repeats the current alignment emits nothing, and scan then skips
            // past it; a better match or the end of the data closes the pending region.
            if (matchLen != oldScore || scan == newLength) {
                int score = 0;
                int count = 0;
                int bestScore = 0;
                int lengthForward = 0;
                // Extends forward from lastScan and lastPos and keeps the length that maximizes 2
                // × matches − length. Matches at 1, 2 and 4 with a miss at 3 give 2, 2, 1, 2, so
                // lengthForward stays 2.
                while (lastScan + count < scan && lastPos + count < oldLength) {
                    if (oldData[lastPos + count] == newData[lastScan + count]) {
                        score++;
                    }
                    count++;
                    if (score * 2 - count > bestScore * 2 - lengthForward) {
                        bestScore = score;
                        lengthForward = count;
                    }
                }

                int lengthBack = 0;
                // Also extends backward from the new match's start with the same scoring, except
                // at the end of the data where there is no match.
                if (scan < newLength) {
                    int backScore = 0;
                    int bestBackScore = 0;
                    for (int j = 1; scan >= lastScan + j && Position.getPos(position) >= j; j++) {
                        if (oldData[Position.getPos(position) - j] == newData[scan - j]) {
                            backScore++;
                        }
                        if (backScore * 2 - j > bestBackScore * 2 - lengthBack) {
                            lengthBack = j;
                            bestBackScore = backScore;
                        }
                    }
                }

                int forwardEnd = lastScan + lengthForward;
                int backStart = scan - lengthBack;
                if (forwardEnd > backStart) {
                    // The forward and backward extensions overlap: pick the best split point.
                    int overlap = forwardEnd - backStart;
                    int bestSplitScore = 0;
                    int split = 0;
                    int splitScore = 0;
                    for (int j = 0; j < overlap; j++) {
                        if (newData[forwardEnd - overlap + j] == oldData[lastPos + lengthForward - overlap + j]) {
                            splitScore++;
                        }
                        if (newData[backStart + j] == oldData[Position.getPos(position) - lengthBack + j]) {
                            splitScore--;
                        }
                        if (splitScore > bestSplitScore) {
                            split = j + 1;
                            bestSplitScore = splitScore;
                        }
                    }
                    // The forward part now ends at the split and the backward part starts right
                    // after it.
                    lengthForward += split - overlap;
                    lengthBack -= split;
                }

                // Diff bytes are new minus old, byte by byte, wrapping modulo 256, so matching
                // bytes become zeros that compress well.
                for (int j = 0; j < lengthForward; j++) {
                    diffBlock[diffLength + j] = (byte) (newData[lastScan + j] - oldData[lastPos + j]);
                }

                // Bytes between the end of the forward part and the start of the backward part are
                // copied literally.
                int extraEnd = scan - lengthBack;
                int extraStart = lastScan + lengthForward;
                int extraCount = extraEnd - extraStart;
                for (int j = 0; j < extraCount; j++) {
                    extraBlock[extraLength + j] = newData[extraStart + j];
                }

                diffLength += lengthForward;
                extraLength += extraCount;
                // Each control triple is the diff length, the extra length, and the seek from the
                // end of the forward old region to the start of the backward region, which can be
                // negative.
                control.writeInt(lengthForward);
                control.writeInt(extraCount);
                control.writeInt(Position.getPos(position) - lengthBack - (lastPos + lengthForward));
                // The next entry starts where this backward extension begins in both old and new
                // data.
                lastPos = Position.getPos(position) - lengthBack;
                lastOffset = Position.getPos(position) - scan;
                lastScan = extraEnd;
            }
        }

        // finish ends the control gzip member without closing out, so controlSize is what was
        // written after the header.
        control.flush();
        controlGzip.finish();
        int controlSize = out.size() - 32;
        // Each block is its own gzip member appended to the same stream, sized by the growth of
        // out; the extra block's size is not stored and runs to the end.
        GZIPOutputStream diffGzip = new GZIPOutputStream(out);
        diffGzip.write(diffBlock, 0, diffLength);
        diffGzip.finish();
        diffGzip.flush();
        int diffSize = out.size() - controlSize - 32;
        GZIPOutputStream extraGzip = new GZIPOutputStream(out);
        extraGzip.write(extraBlock, 0, extraLength);
        extraGzip.finish();
        extraGzip.flush();
        out.close();
        // The real header is built separately and copied over the first 32 placeholder bytes of
        // the result.
        ByteArrayOutputStream headerStream = new ByteArrayOutputStream(32);
        DataOutputStream headerOut = new DataOutputStream(headerStream);
        headerOut.write(header);
        headerOut.writeLong(controlSize);
        headerOut.writeLong(diffSize);
        headerOut.writeLong(newSize);
        headerOut.close();
        byte[] result = byteStream.toByteArray();
        byte[] headerBytes = headerStream.toByteArray();
        System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
        return result;
    }

    /**
     * Mutable holder through which searchMatch returns the old offset of its best match alongside
     * the length.
     */
    public static class Position {
        public int pos;

        public static int getPos(Position position) {
            return position.pos;
        }

        public static int setPos(Position position, int pos) {
            position.pos = pos;
            return pos;
        }
    }
}
