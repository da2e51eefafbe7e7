#!/usr/bin/env python3
"""Write the <activity> entries of src/main/AndroidManifest.xml (between the ACTIVITIES markers) for every Activity
subclass among the files that compile (GOOD_LIST).  usage: gen-manifest.py GOOD_LIST"""
import sys, re, os
root=os.environ.get('ROOT','/work/main')
good=[l.strip() for l in open(sys.argv[1]) if l.strip()]
ext={}
pkgof={}
def extends_of(s,name):
    # the class header with its type parameters taken out (a bound "<VM extends X>" is not the superclass)
    h=re.search(r'\bclass\s+'+re.escape(name)+r'\b[^{]*',s)
    if not h: return None
    t=h.group(0)
    while re.search(r'<[^<>]*>',t): t=re.sub(r'<[^<>]*>','',t)
    return re.search(r'\bextends\s+([\w.]+)',t)
for f in good:
    if not f.endswith('.java') or not f.startswith('src/main/java/'): continue
    s=open(os.path.join(root,f),encoding='utf-8',errors='replace').read()
    name=os.path.basename(f)[:-5]
    m=extends_of(s,name)
    if m: ext.setdefault(name,set()).add(m.group(1).split('.')[-1])
    pkgof[f[len('src/main/java/'):-5].replace('/','.')]=name
ACT={'Activity','AppCompatActivity','FragmentActivity','ComponentActivity'}
def is_act(n,seen=()):
    if n in ACT: return True
    if n in seen or n not in ext: return False
    return any(is_act(e,seen+(n,)) for e in ext[n])
player={'CourseChapterNewActivity','CourseInfoActivity','CourseTabsActivity','PracticeTaskDetailActivity','LocalhostVideoActivity','VideoActivity','VideoScreenActivity','BjyVideoActivity'}
fullscreen_web={'BaseWebActivity','LiveWebActivity','SubjectWebActivity','EssenceDetailActivity','CompanyDetailActivity','WebviewActivity','ThirdPartyWebVIew'}
out=[]
for fq in sorted(pkgof):
    n=pkgof[fq]
    s=open(os.path.join(root,'src/main/java',fq.replace('.','/')+'.java'),encoding='utf-8',errors='replace').read()
    m=extends_of(s,n)
    if not m or not is_act(m.group(1).split('.')[-1],(n,)): continue
    # abstract bases are not screens
    if re.search(r'\babstract\s+class\s+'+n+r'\b',s): continue
    if fq.startswith('cn.elrotia.common.'): continue
    rel='.'+fq[len('cn.elrotia.vocation.'):] if fq.startswith('cn.elrotia.vocation.') else fq
    attrs=['android:name="%s"'%rel]
    body=''
    if n=='SplashActivity':
        attrs.append('android:exported="true"')
        body='\n            <intent-filter>\n                <action android:name="android.intent.action.MAIN" />\n                <category android:name="android.intent.category.LAUNCHER" />\n            </intent-filter>\n        '
    elif n=='MainActivity' and fq=='cn.elrotia.vocation.MainActivity':
        attrs.append('android:exported="true"'); attrs.append('android:launchMode="singleTask"')
        body='\n            <intent-filter>\n                <action android:name="android.intent.action.VIEW" />\n                <category android:name="android.intent.category.DEFAULT" />\n                <category android:name="android.intent.category.BROWSABLE" />\n                <data android:scheme="hp6ckj" />\n            </intent-filter>\n        '
    elif fq.startswith('cn.elrotia.vocation.wxapi.'):
        attrs.append('android:exported="true"'); attrs.append('android:launchMode="singleTask"'); attrs.append('android:taskAffinity="cn.elrotia.vocation"')
    if n in player:
        attrs.append('android:configChanges="orientation|keyboardHidden|screenSize|smallestScreenSize|screenLayout"')
        attrs.append('android:supportsPictureInPicture="true"')
        attrs.append('android:resizeableActivity="true"')
    elif n in fullscreen_web:
        attrs.append('android:configChanges="orientation|keyboardHidden|screenSize"')
    out.append('        <activity\n            '+'\n            '.join(attrs)+('>'+body+'</activity>' if body else ' />'))
target=sys.argv[2] if len(sys.argv)>2 else root+'/src/main/AndroidManifest.xml'
p=open(root+'/src/main/AndroidManifest.xml').read()
block='        <!-- ACTIVITIES (generated from the classes in the build) -->\n'+'\n'.join(out)+'\n        <!-- /ACTIVITIES -->\n'
if '<!-- ACTIVITIES' in p:
    p=re.sub(r'        <!-- ACTIVITIES.*?<!-- /ACTIVITIES -->\n',lambda m:block,p,flags=re.S)
else:
    p=p.replace('    </application>',block+'    </application>')
open(target,'w').write(p)
print(len(out),'activities')
