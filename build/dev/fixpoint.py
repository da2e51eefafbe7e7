#!/usr/bin/env python3
"""Find the largest set of source files that compiles: javac everything, drop files with errors, repeat.
usage: fixpoint.py OUT_LIST [extra exclude-list]   (run in /work/main after `mvn generate-sources`)"""
import subprocess, sys, os, re, glob
root=os.environ.get('ROOT','/work/main')
cp=open('/tmp/cp.txt').read().strip()+':'+'/work/main/target/classes'
srcs=sorted(glob.glob(root+'/src/main/java/**/*.java',recursive=True))
srcs+=sorted(glob.glob(root+'/stubs/**/*.java',recursive=True))
srcs=[s for s in srcs if not s.endswith('/cn/elrotia/vocation/GlideRequests.java')]
srcs+=sorted(glob.glob('/work/main/target/generated-sources/annotations/**/*.java',recursive=True))
skip=set()
if len(sys.argv)>2:
    skip={l.strip() for l in open(sys.argv[2]) if l.strip()}
srcs=[s for s in srcs if os.path.relpath(s,root) not in skip and not s.endswith('.2.java')]
# R for the app, its cn.elrotia.* packages and every library package, and resources.ap_, from one snapshot of res
W=os.environ.get('FP_DIR','/tmp/fp'); os.makedirs(W,exist_ok=True)
rsrc=W+'/rsrc'; rout=W+'/r'
subprocess.run(['rm','-rf',rsrc,rout,W+'/res']); os.makedirs(rsrc); os.makedirs(rout)
subprocess.run(['cp','-r',root+'/src/main/res',W+'/res'],check=True)
resargs=[]; pkgs=['cn.elrotia.updater','cn.elrotia.liveview','cn.elrotia.player']
for d in sorted(glob.glob('/work/main/target/aar-res/*/')): resargs+=['-S',d]
for d in sorted(glob.glob('/work/main/target/aar/*/')):
    m=re.search(r'package="([^"]+)"',open(d+'AndroidManifest.xml').read()) if os.path.exists(d+'AndroidManifest.xml') else None
    if m and os.path.exists(d+'R.txt') and os.path.getsize(d+'R.txt')>0: pkgs.append(m.group(1))
assets=['-A',root+'/src/main/assets'] if os.path.isdir(root+'/src/main/assets') else []
manifest=os.environ.get('FP_MANIFEST',root+'/src/main/AndroidManifest.xml')
_r=subprocess.run(['aapt','package','-f','-m','--auto-add-overlay','-M',manifest,'-I','/usr/share/android-framework-res/framework-res.apk',
  '-S',W+'/res']+resargs+assets+['--extra-packages',':'.join(sorted(set(pkgs))),'-J',rsrc,'-F',W+'/resources.ap_'],check=False,capture_output=True,text=True)
if not glob.glob(rsrc+'/cn/elrotia/*/R.java'): print('aapt failed'); print(_r.stdout[-3000:], _r.stderr[-3000:]); sys.exit(1)
rfiles=glob.glob(rsrc+'/**/R.java',recursive=True)
subprocess.run(['javac','-nowarn','-proc:none','--release','8','-encoding','UTF-8','-cp',cp,'-d',rout]+rfiles,check=True)
cp=rout+':'+cp
cur=list(srcs)
it=0
while True:
    it+=1
    out=W+'/out'; subprocess.run(['rm','-rf',out]); os.makedirs(out)
    open(W+'/files','w').write('\n'.join(cur))
    r=subprocess.run(['javac','-nowarn','-proc:none','-Xmaxerrs','100000','--release','8','-encoding','UTF-8','-cp',cp,'-d',out,'@'+W+'/files'],capture_output=True,text=True)
    bad=set()
    for line in r.stderr.splitlines():
        m=re.match(r'^(/\S+\.java):\d+: error',line)
        if m: bad.add(m.group(1))
    print('iter',it,'files',len(cur),'bad',len(bad),'rc',r.returncode,flush=True)
    if r.returncode==0: break
    if not bad:
        print(r.stderr[-3000:]); break
    cur=[c for c in cur if c not in bad]
open(sys.argv[1],'w').write('\n'.join(os.path.relpath(c,root) for c in cur if not c.startswith('/work/main/build/dev/'))+'\n')
if any(c.startswith('/work/main/target/generated-sources/annotations') for c in srcs) and not all(c in cur for c in srcs if c.startswith('/work/main/target/generated-sources/annotations')): print('WARNING: Glide generated classes failed to compile')
