#!/usr/bin/env python3
"""Finds the compile set: starting from the pom's excludes (or from nothing with --all), compiles src/main/java,
stubs/ and the generated R with javac and excludes every file that has an error, until what is left compiles.
Writes the result back into the pom with set-excludes.py. Kotlin classes come from the last `mvn compile` (the
classes in target/classes that carry kotlin.Metadata). Run from the repository root after `mvn generate-sources`."""
import subprocess, re, os, sys, glob, shutil
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True,
               stdout=subprocess.DEVNULL)
cp = [open('target/cp.txt').read().strip()]
cp += glob.glob('target/aars/*/classes.jar') + glob.glob('target/aars/*/libs/*.jar')
shutil.rmtree('target/kotlin-out', ignore_errors=True)
for root, _, names in os.walk('target/classes'):
    for n in names:
        f = os.path.join(root, n)
        if n.endswith('.class') and b'kotlin/Metadata' in open(f, 'rb').read():
            dst = os.path.join('target/kotlin-out', os.path.relpath(f, 'target/classes'))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy(f, dst)
cp.append('target/kotlin-out')
cp = ':'.join(c for c in cp if c)
files = sorted(subprocess.run("find src/main/java stubs target/generated-sources/r -name '*.java'", shell=True,
                              capture_output=True, text=True).stdout.split())
pom = open('pom.xml').read()
excl = set()
if '--all' not in sys.argv:
    for p in re.findall(r'<exclude>(.*?)</exclude>', pom):
        rx = re.compile('^src/main/java/' + re.escape(p).replace(r'\?', '.') + '$')
        excl |= {f for f in files if rx.match(f)}
excl |= {f for f in subprocess.run("find src/main/java -name '*.kt'", shell=True, capture_output=True, text=True).stdout.split()
         if f'<sourceDir>{f}</sourceDir>' not in pom}
out = 'target/compile-set'
for it in range(60):
    cur = [f for f in files if f not in excl]
    open('target/srcs.txt', 'w').write('\n'.join(cur))
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    r = subprocess.run(['javac', '-J-Xmx4g', '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '--release', '17', '-cp', cp,
                        '-sourcepath', 'target/no-sourcepath', '-d', out, '@target/srcs.txt'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    print(it, len(cur), 'files,', len(bad), 'with errors', flush=True)
    if not bad:
        break
    other = [b for b in bad if not b.startswith('src/main/java')]
    if other:
        sys.exit('errors outside src/main/java (fix these first):\n' + '\n'.join(
            l for l in r.stderr.splitlines() if any(l.startswith(o) for o in other))[:5000])
    excl |= bad
open('target/excludes.txt', 'w').write('\n'.join(sorted(excl)) + '\n')
subprocess.run([sys.executable, 'build/set-excludes.py', 'target/excludes.txt'], check=True)
print('excluded:', len(excl))
