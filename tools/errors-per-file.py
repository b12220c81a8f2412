#!/usr/bin/env python3
"""-Pall: compiles every Java file of src/main/java and stubs/, whatever is out of the build, with javac against
the build's class path (with the Kotlin classes of the build), writes javac's output to target/all-errors.txt and prints the error count per file."""
import collections, os, re, subprocess, sys

target = sys.argv[1]
base = os.path.dirname(os.path.abspath(target))
src = os.path.join(base, 'src', 'main', 'java')
stubs = os.path.join(base, 'stubs')
gen = [os.path.join(target, 'generated-sources', 'aapt')]
gen += [os.path.join(d, 'src') for d, _, fs in os.walk(os.path.join(target, 'aar', 'main')) if 'src' in os.listdir(d) and any(f.endswith('.apklib') for f in fs)]
files = [os.path.join(d, f) for root in [src, stubs] + gen for d, _, fs in os.walk(root) for f in fs if f.endswith('.java') and '/stubs/server' not in d]
cp = os.path.join(target, 'classes') + os.pathsep + open(os.path.join(target, 'classpath.txt')).read().strip()
with open(os.path.join(target, 'all-files.txt'), 'w') as f:
    f.write('\n'.join(files))
out = os.path.join(target, 'all-classes')
os.makedirs(out, exist_ok=True)
res = subprocess.run(['javac', '-nowarn', '-Xlint:none', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8', '-proc:none',
                      '-d', out, '-cp', cp, '@' + os.path.join(target, 'all-files.txt')], capture_output=True, text=True)
with open(os.path.join(target, 'all-errors.txt'), 'w') as f:
    f.write(res.stdout + res.stderr)
per = collections.Counter(m.group(1)[len(src) + 1:] if m.group(1).startswith(src) else m.group(1)
                          for m in re.finditer(r'^(\S+\.java):\d+: error:', res.stdout + res.stderr, re.M))
for name, n in sorted(per.items()):
    print(f'{n:6d}  {name}')
print(f'{sum(per.values())} errors in {len(per)} of {len(files)} files (target/all-errors.txt)')
