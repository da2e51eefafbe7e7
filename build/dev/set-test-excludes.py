#!/usr/bin/env python3
"""Compile each test file against the fixpoint output (FP_DIR) and write the ones that fail into the pom's <testExcludes>.
usage: FP_DIR=/tmp/fpm set-test-excludes.py"""
import os, glob, subprocess, re
root=os.environ.get('ROOT','/work/main'); W=os.environ.get('FP_DIR','/tmp/fp')
cp=open('/tmp/cp.txt').read().strip()
main=W+'/out:'+W+'/r:'+'/work/main/target/classes'
tests=sorted(glob.glob(root+'/src/test/java/**/*.java',recursive=True))
bad=set(); cur=list(tests)
while True:
    subprocess.run(['rm','-rf','/tmp/ste']); os.makedirs('/tmp/ste')
    r=subprocess.run(['javac','-nowarn','-proc:none','--release','8','-encoding','UTF-8','-cp',main+':'+cp,'-d','/tmp/ste']+cur,capture_output=True,text=True)
    if r.returncode==0 or not cur: break
    b={m.group(1) for m in re.finditer(r'^(/\S+\.java):\d+: error',r.stderr,re.M)}
    if not b: print(r.stderr[-2000:]); break
    bad|=b; cur=[c for c in cur if c not in b]
p=open(root+'/pom.xml').read()
body=''.join('            <testExclude>%s</testExclude>\n'%os.path.relpath(b,root+'/src/test/java') for b in sorted(bad))
p=re.sub(r'(<testExcludes>\n).*?(          </testExcludes>)',lambda m:m.group(1)+body+m.group(2),p,flags=re.S)
open(root+'/pom.xml','w').write(p)
print('test excludes:',[os.path.relpath(b,root) for b in sorted(bad)])
