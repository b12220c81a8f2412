#!/usr/bin/env python3
"""Recomputes the list of files out of the build (the OUT-OF-BUILD block of pom.xml): every file of
src/main/java that doesn't compile yet, together with the files that need one of them. Run it from the project's
root after a change that brings files in: it starts from no file out and repeats Kotlin (through Maven) and javac
rounds until what is left compiles. Usage: python3 tools/out-of-build.py [--keep-current]"""
import os, re, subprocess, sys

POM = 'pom.xml'
BEGIN, END = '<!-- OUT-OF-BUILD BEGIN -->', '<!-- OUT-OF-BUILD END -->'
SRC = 'src/main/java'


def write(excluded):
    p = open(POM, encoding='utf-8').read()
    a, b = p.index(BEGIN) + len(BEGIN), p.index(END)
    lines = ''.join(f'\n                  <exclude name="{f}"/>' for f in sorted(excluded))
    open(POM, 'w', encoding='utf-8').write(p[:a] + lines + '\n                  ' + p[b:])


def current():
    p = open(POM, encoding='utf-8').read()
    return set(re.findall(r'<exclude name="([^"]+)"/>', p[p.index(BEGIN):p.index(END)]))


REASONS = {}


def note(bad, pattern, out):
    for m in re.finditer(pattern, out, re.M):
        if m.group(1) in bad and m.group(1) not in REASONS:
            REASONS[m.group(1)] = m.group(2).strip()


def mvn_compile():
    r = subprocess.run(['mvn', '-o', '-B', 'compile', '-Dmaven.main.skip=true'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = set(m.group(1) for m in re.finditer(r'^\[ERROR\] \S*build-src/java/(\S+?\.kt):\d+', out, re.M))
    note(bad, r'^\[ERROR\] \S*build-src/java/(\S+?\.kt):[\d:]+ (.*)$', out)
    if r.returncode != 0 and not bad:
        sys.exit('maven failed without Kotlin errors:\n' + out[-4000:])
    return bad


def javac_round(files):
    cp = 'target/classes:' + open('target/classpath.txt').read().strip()
    gen = [os.path.join(d, f) for root in ['target/generated-sources/aapt', 'target/aar/main/com/github/chrisbanes/pulltorefresh/library/2.1.1/src']
           for d, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
    stubs = [os.path.join(d, f) for d, _, fs in os.walk('stubs') for f in fs if f.endswith('.java') and not d.startswith('stubs/server')]
    with open('target/oob-files.txt', 'w') as f:
        f.write('\n'.join([os.path.join(SRC, x) for x in files] + gen + stubs))
    os.makedirs('target/oob-classes', exist_ok=True)
    r = subprocess.run(['javac', '-nowarn', '-Xlint:none', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8', '-proc:none',
                        '-sourcepath', 'target/no-sourcepath', '-d', 'target/oob-classes', '-cp', cp, '@target/oob-files.txt'],
                       capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = set(m.group(1) for m in re.finditer(r'^src/main/java/(\S+?\.java):\d+: error', out, re.M))
    lines = out.splitlines()
    for i, l in enumerate(lines):
        m = re.match(r'^src/main/java/(\S+?\.java):\d+: error: (.*)$', l)
        if m and m.group(1) not in REASONS:
            sym = next((x.strip() for x in lines[i + 1:i + 4] if x.strip().startswith('symbol:')), '')
            REASONS[m.group(1)] = (m.group(2) + (' (' + sym + ')' if sym else '')).strip()
    other = [l for l in out.splitlines() if re.match(r'^(stubs|target)/\S+\.java:\d+: error', l)]
    if other:
        print('errors outside src/main/java:\n' + '\n'.join(other[:20]))
    return bad, r.returncode


def main():
    allfiles = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs
                      if f.endswith(('.java', '.kt')))
    excluded = current() if '--keep-current' in sys.argv else set()
    # the classpath file
    subprocess.run(['mvn', '-o', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/classpath.txt'], check=True,
                   capture_output=True)
    while True:
        # Kotlin rounds
        while True:
            write(excluded)
            bad = mvn_compile()
            print(f'kotlin: {len(bad)} files fail; {len(excluded)} out', flush=True)
            if not bad:
                break
            excluded |= bad
        # javac rounds over the Java files
        changed = False
        while True:
            java = [f for f in allfiles if f.endswith('.java') and f not in excluded]
            bad, rc = javac_round(java)
            print(f'javac: {len(bad)} files fail; {len(excluded)} out', flush=True)
            if not bad:
                if rc != 0:
                    sys.exit('javac failed outside src/main/java')
                break
            excluded |= bad
            changed = True
        if not changed:
            break
    write(excluded)
    readme(excluded)
    print(f'{len(allfiles) - len(excluded)} files in the build, {len(excluded)} out')


def readme(excluded):
    """The README's list: each file out of the build with the first error that keeps it out."""
    r = open('README.md', encoding='utf-8').read()
    a, b = r.index('<!-- OUT-OF-BUILD LIST BEGIN -->'), r.index('<!-- OUT-OF-BUILD LIST END -->')
    old = dict(re.findall(r'^- `([^`]+)`: (.*)$', r[a:b], re.M))
    rows = ''.join(f'- `{f}`: {REASONS.get(f) or old.get(f) or "needs a file that is out of the build"}\n' for f in sorted(excluded))
    open('README.md', 'w', encoding='utf-8').write(r[:a] + '<!-- OUT-OF-BUILD LIST BEGIN -->\n' + rows + r[b:])


if __name__ == '__main__':
    main()
