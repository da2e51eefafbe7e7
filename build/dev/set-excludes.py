#!/usr/bin/env python3
"""Write the compiler's <excludes> in pom.xml: every source file not listed in GOOD_LIST (paths relative to the repo).
usage: set-excludes.py GOOD_LIST"""
import sys, glob, os, re
root=os.environ.get('ROOT','/work/main')
good={l.strip() for l in open(sys.argv[1]) if l.strip()}
good.discard('src/main/java/cn/elrotia/vocation/GlideRequests.java')
allf=sorted(glob.glob(root+'/src/main/java/**/*.java',recursive=True)+glob.glob(root+'/stubs/**/*.java',recursive=True))
ex=[]
for f in allf:
    rel=os.path.relpath(f,root)
    if rel in good: continue
    if rel.startswith('src/main/java/'): ex.append(rel[len('src/main/java/'):])
    else: ex.append(rel[len('stubs/'):])
p=open(root+'/pom.xml').read()
body=''.join('            <exclude>%s</exclude>\n'%e for e in ex)
p=re.sub(r'(<excludes>\n).*?(          </excludes>)',lambda m:m.group(1)+body+m.group(2),p,flags=re.S)
open(root+'/pom.xml','w').write(p)
print(len(ex),'excluded')
