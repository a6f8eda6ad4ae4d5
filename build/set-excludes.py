#!/usr/bin/env python3
"""Writes the pom's compiler excludes from a list of src/main/java paths (one a line). A .kt file in the list leaves
the kotlin plugin's sourceDirs; other .kt files keep their place (add one by writing its <sourceDir> line).
Usage: build/set-excludes.py LIST"""
import sys, re, subprocess, os
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
excl = sorted(set(l.strip() for l in open(sys.argv[1]) if l.strip()))
kts = sorted(subprocess.run("find src/main/java -name '*.kt'", shell=True, capture_output=True, text=True).stdout.split())
pom = open('pom.xml').read()
ex = "".join(f"            <exclude>{p[len('src/main/java/'):].replace('$', '?')}</exclude>\n" for p in excl if p.endswith(".java"))
pom = re.sub(r'(<excludes>\n).*?(          </excludes>)', lambda m: m.group(1) + '            <!-- EXCLUDES -->\n' + ex + m.group(2), pom, flags=re.S)
kt = ''.join(f'                <sourceDir>{p}</sourceDir>\n' for p in kts if p not in excl and f'<sourceDir>{p}</sourceDir>' in pom)
pom = re.sub(r'(<!-- KOTLIN-SOURCES -->\n).*?(                <sourceDir>build/kotlin-empty</sourceDir>)', lambda m: m.group(1) + kt + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
