#!/usr/bin/env python3
"""Resolves a merge conflict in pom.xml: a file stays excluded only if both sides still exclude it, and the
rest of the pom (dependencies, the kotlin sources) is merged line by line with git merge-file (union).
Usage, in a merge that stopped on pom.xml: build/merge-pom.py && git add pom.xml"""
import subprocess, re, os, tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
stage = lambda n: subprocess.run(['git', 'show', f':{n}:pom.xml'], capture_output=True, text=True, check=True).stdout
base, ours, theirs = stage(1), stage(2), stage(3)
EX = re.compile(r'(<!-- EXCLUDES -->\n)(.*?)(          </excludes>)', re.S)
KT = re.compile(r'(<!-- KOTLIN-SOURCES -->\n)(.*?)(                <sourceDir>build/kotlin-empty</sourceDir>)', re.S)
def lines(rx, s): return set(rx.search(s).group(2).splitlines(True))
excl = sorted(lines(EX, ours) & lines(EX, theirs))
kt = sorted(lines(KT, ours) | lines(KT, theirs))
strip = lambda s: KT.sub(lambda m: m.group(1) + m.group(3), EX.sub(lambda m: m.group(1) + m.group(3), s))
d = tempfile.mkdtemp()
for n, s in (('b', base), ('o', ours), ('t', theirs)):
    open(f'{d}/{n}', 'w').write(strip(s))
subprocess.run(['git', 'merge-file', '--union', f'{d}/o', f'{d}/b', f'{d}/t'])
merged = open(f'{d}/o').read()
merged = EX.sub(lambda m: m.group(1) + ''.join(excl) + m.group(3), merged)
merged = KT.sub(lambda m: m.group(1) + ''.join(kt) + m.group(3), merged)
open('pom.xml', 'w').write(merged)
