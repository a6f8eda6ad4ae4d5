/*
 * Runs a command through Runtime.exec and returns its standard output as text, or null if starting
 * the process or reading its output fails.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ShellUtil {
public static String execCommand(String command)
{
InputStream inputstream = null;
InputStreamReader inputstreamreader = null;
BufferedReader bufferedreader = null;

try
{
Process process = Runtime.getRuntime().exec(command);
inputstream = process.getInputStream();
inputstreamreader = new InputStreamReader(inputstream);
bufferedreader = new BufferedReader(inputstreamreader);
StringBuilder output = new StringBuilder("");
while (true)
{
String line = bufferedreader.readLine();
if (line == null)
{
break;
}
// Every line, including the last, ends with a newline, so output ending in "a" without a newline
// comes back with one added.
output.append(line);
output.append('\n');
}
try {
// Waits for the process to exit after its output is drained; an interrupt is ignored and the text
// read so far is still returned.
process.waitFor();
} catch (InterruptedException e) {
}
return output.toString();
} catch (Exception e) {
return null;
}
finally
{
if (bufferedreader != null) {
try {
bufferedreader.close();
} catch (IOException e) {
}
}
if (inputstreamreader != null) {
try {
inputstreamreader.close();
} catch (IOException e) {
}
}
if (inputstream != null) {
try {
inputstream.close();
} catch (IOException e) {
}
}
}
}
}
