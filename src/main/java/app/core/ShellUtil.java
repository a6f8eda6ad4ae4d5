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
Process localProcess = Runtime.getRuntime().exec(command);
inputstream = localProcess.getInputStream();
inputstreamreader = new InputStreamReader(inputstream);
bufferedreader = new BufferedReader(inputstreamreader);
StringBuilder localStringBuilder = new StringBuilder("");
while (true)
{
String line = bufferedreader.readLine();
if (line == null)
{
break;
}
localStringBuilder.append(line);
localStringBuilder.append('\n');
}
try {
localProcess.waitFor();
} catch (InterruptedException localInterruptedException) {
}
return localStringBuilder.toString();
} catch (Exception localException) {
return null;
}
finally
{
if (bufferedreader != null) {
try {
bufferedreader.close();
} catch (IOException localIOException3) {
}
}
if (inputstreamreader != null) {
try {
inputstreamreader.close();
} catch (IOException localIOException2) {
}
}
if (inputstream != null) {
try {
inputstream.close();
} catch (IOException localIOException1) {
}
}
}
}
}
