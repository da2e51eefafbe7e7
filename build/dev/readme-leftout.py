#!/usr/bin/env python3
"""Write README's list of files left out of the build, each with the first thing it lacks (from javac).
usage: ROOT=/tmp/snap FP_DIR=/tmp/fpsnap readme-leftout.py GOOD_LIST"""
import os, sys, re, glob, subprocess, collections
root=os.environ.get('ROOT','/work/main'); W=os.environ.get('FP_DIR','/tmp/fp')
good={l.strip() for l in open(sys.argv[1]) if l.strip()}
allf=sorted(os.path.relpath(f,root) for f in glob.glob(root+'/src/main/java/**/*.java',recursive=True))
ex=[f for f in allf if f not in good and not f.endswith('/cn/elrotia/vocation/GlideRequests.java')]
cp=W+'/r:'+W+'/out:'+open('/tmp/cp.txt').read().strip()+':/work/main/target/classes'
r=subprocess.run(['javac','-nowarn','-proc:none','-Xmaxerrs','100000','--release','8','-encoding','UTF-8','-cp',cp,'-d','/tmp/lo_out']+[root+'/'+f for f in ex],capture_output=True,text=True)
first={}
lines=r.stderr.splitlines()
for i,l in enumerate(lines):
    m=re.match(r'^(/\S+\.java):\d+: error: (.*)',l)
    if not m: continue
    f=os.path.relpath(m.group(1),root)
    if f in first: continue
    msg=m.group(2)
    for j in range(i+1,min(i+5,len(lines))):
        s=re.match(r'\s+symbol:\s+(.*)',lines[j])
        if s: msg=msg+': '+s.group(1).strip(); break
    first[f]=msg
NOTE={
 'cn/elrotia/vocation/myclassroom/':'classroom chain (C9–C13): only the classroom screens start these, and nothing starts those; they need the missing FamousApi / ClassroomRepository and their models',
 'cn/elrotia/vocation/famous/':'old classroom and "famous classroom" screens (D7–D11, K15): nothing reachable starts them; they need the missing FamousApi and FamousService types',
 'cn/elrotia/vocation/player/':'classroom video screens (C13): started only from the classroom chain',
 'cn/elrotia/vocation/studycircle/':'course discussion of the classroom chain (U17–U18): the study-circle API is missing and no endpoint is in the tree',
 'cn/elrotia/vocation/news/':'old news screens (D19–D20): nothing starts them; their services are missing',
}
groups=collections.OrderedDict()
for f in ex:
    d=os.path.dirname(f)+'/'
    groups.setdefault(d,[]).append(f)
out=['The first commit\'s `GlideRequests.java` is left out for good: Glide\'s annotation processor generates it (with',
     '`GlideApp`, `GlideRequest`, `GlideOptions`), and one copy of a class is built.',
     'These files are on the compiler\'s `<excludes>` in `pom.xml`; each needs more than small mends, or a class that is',
     'missing, and the parts bring them in as their missing classes are written (first thing each lacks, from javac):','']
for d,fs in groups.items():
    note=next((v for k,v in NOTE.items() if d.startswith('src/main/java/'+k)),None)
    out.append('- `%s`%s'%(d[len('src/main/java/'):], ' — '+note if note else ''))
    for f in fs:
        out.append('  - `%s`: %s'%(os.path.basename(f), first.get(f,'needs classes that are left out').replace('`',"'")))
text='\n'.join(out)+'\n'
p=root+'/README.md'; s=open(p).read()
s=re.sub(r'(## Left out of the build\n).*',lambda m:m.group(1)+text,s,flags=re.S)
open(p,'w').write(s)
print(len(ex),'files listed')
