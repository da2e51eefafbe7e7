#!/usr/bin/env python3
"""Generate the plainest working resources the Java code references and neither src/main/res nor any library defines.
usage: gen-res.py OUT_RES_DIR   (normally /work/main/src/main/res; files it writes are named gen_* or one per layout)
Layouts: a vertical LinearLayout holding, once each, the views the classes that inflate it look up or bind (class from
the cast / the ViewBinding's type), right id. Strings: the name in words (+ %n$s for each format argument). Colours,
dimens, drawables (tiny solid PNGs, colour from the name), mipmaps, styles, anims, menus, styleables, bools."""
import os, re, sys, glob, zlib, struct, hashlib, collections
root=os.environ.get('ROOT','/work/main'); src=root+'/src/main/java'; out=sys.argv[1]
files={}
for f in glob.glob(src+'/**/*.java',recursive=True)+glob.glob(root+'/stubs/**/*.java',recursive=True):
    if f.endswith('.2.java'): continue
    files[f]=open(f,encoding='utf-8',errors='replace').read()
# ---- what exists already -------------------------------------------------------------------------------
exist=collections.defaultdict(set)
for rt in glob.glob(root+'/target/aar/*/R.txt'):
    for line in open(rt):
        p=line.split()
        if len(p)>=3: exist[p[1]].add(p[2])
def scan_res(d):
    for f in glob.glob(d+'/*/*'):
        dirn=os.path.basename(os.path.dirname(f)).split('-')[0]; base=os.path.basename(f).split('.')[0]
        if dirn=='values':
            s=open(f,encoding='utf-8',errors='replace').read()
            for t,n in re.findall(r'<(string|color|dimen|style|bool|integer|declare-styleable|item|attr|array|string-array|integer-array)\b[^>]*?name="([^"]+)"',s):
                if t=='item':
                    m=re.search(r'type="(\w+)"',s[s.find('name="%s"'%n)-60:s.find('name="%s"'%n)+80]); t=m.group(1) if m else 'item'
                if t=='declare-styleable': t='styleable'
                if t in('string-array','integer-array'): t='array'
                exist[t].add(n.replace('.','_'))
        else:
            exist[dirn].add(base)
        if dirn=='layout' or dirn=='menu':
            s=open(f,encoding='utf-8',errors='replace').read()
            for n in re.findall(r'@\+id/(\w+)',s): exist['id'].add(n)
scan_res(root+'/src/main/res')
# ---- references ----------------------------------------------------------------------------------------
refs=collections.defaultdict(set)
for f,s in files.items():
    for t,n in re.findall(r'\bR\.(\w+)\.(\w+)',s): refs[t].add(n)
WIDGETS={'TextView','ImageView','Button','EditText','CheckBox','RadioButton','RadioGroup','LinearLayout','RelativeLayout',
 'FrameLayout','ScrollView','HorizontalScrollView','ProgressBar','SeekBar','ListView','GridView','ImageButton','Switch',
 'ToggleButton','Space','VideoView','RatingBar','CheckedTextView','TableLayout','ExpandableListView','Spinner','AutoCompleteTextView',
 'ViewFlipper','ViewAnimator','TextSwitcher','ImageSwitcher','Chronometer','TextClock','NumberPicker','CompoundButton','AbsListView','AdapterView'}
VIEWS={'View','ViewGroup','ViewStub','SurfaceView','TextureView'}
ABSTRACT={'ViewGroup':'android.widget.FrameLayout','CompoundButton':'android.widget.CheckBox','AbsListView':'android.widget.ListView',
 'AdapterView':'android.widget.ListView','ViewAnimator':'android.widget.ViewFlipper'}
def resolve(t,s,f):
    t=t.split('<')[0].strip()
    if t in ABSTRACT: return ABSTRACT[t]
    if t in WIDGETS: return 'android.widget.'+t
    if t in VIEWS: return 'android.view.'+t
    if t=='WebView' and not re.search(r'import [\w.]+\.WebView;',s): return 'android.webkit.WebView'
    if '.' in t and t[0].islower(): return t
    head=t.split('.')[0]
    m=re.search(r'import\s+([\w.]+\.'+re.escape(head)+r')\s*;',s)
    if m: base=m.group(1)
    else:
        pkg=re.search(r'^package\s+([\w.]+)',s,re.M)
        base=(pkg.group(1)+'.'+head) if pkg else head
        if not os.path.exists(os.path.join(src,base.replace('.','/')+'.java')) and not os.path.exists(os.path.join(root,'stubs',base.replace('.','/')+'.java')):
            # nested in the file's own class?
            if re.search(r'class\s+'+re.escape(head)+r'\b',s):
                base=pkg.group(1)+'.'+os.path.basename(f)[:-5]+'$'+head
            else:
                return None
    rest=t.split('.')[1:]
    return base+''.join('$'+r for r in rest)
RANK={'android.view.View':0,'android.view.ViewGroup':1}
def better(a,b):
    if a is None: return b
    if b is None: return a
    return b if RANK.get(a,5)<RANK.get(b,5) else a
# per class: layouts it references, ids with types
cls_layouts=collections.defaultdict(list); cls_ids=collections.defaultdict(dict)
for f,s in files.items():
    key=re.sub(r'_ViewBinding\.java$','.java',f)
    for n in re.findall(r'\bR\.layout\.(\w+)',s):
        if n not in cls_layouts[key]: cls_layouts[key].append(n)
    ids=cls_ids[key]
    for n in re.findall(r'\bR\.id\.(\w+)',s): ids.setdefault(n,None)
    pats=[r'R\.id\.(\w+)\s*,\s*"[^"]*"\s*,\s*([\w.]+)\.class',
          r'\(\s*([A-Z][\w.]*)\s*\)\s*[\w.()\s]*?(?:findViewById|getView|findView)\(\s*R\.id\.(\w+)\s*\)',
          r'@BindView\(\s*R\.id\.(\w+)\s*\)\s*(?:(?:public|protected|private|static|final)\s+)*([\w.<>]+)\s+\w+\s*;',
          r'\b([A-Z][\w.]*)(?:<[^>]*>)?\s+\w+\s*=\s*[\w.()\s]*?(?:findViewById|getView|findView)\(\s*R\.id\.(\w+)\s*\)']
    for i,p in enumerate(pats):
        for a,b in re.findall(p,s):
            idn,t=(a,b) if i in(0,2) else (b,a)
            fq=resolve(t,s,f)
            if fq: ids[idn]=better(ids.get(idn),fq)
# list-holder helpers: holder.setText(R.id.x, ..) and the like
HELPERS={'setText':'android.widget.TextView','setTextColor':'android.widget.TextView','setImageResource':'android.widget.ImageView',
 'setImageBitmap':'android.widget.ImageView','setImageUrl':'android.widget.ImageView','setChecked':'android.widget.CheckBox'}
for f,s in files.items():
    key=re.sub(r'_ViewBinding\.java$','.java',f)
    for m,idn in re.findall(r'\.(\w+)\(\s*R\.id\.(\w+)\s*,',s):
        if m in HELPERS: cls_ids[key][idn]=better(cls_ids[key].get(idn),HELPERS[m])
# field assignments: field declared with a type, assigned from findViewById(R.id.x) later
for f,s in files.items():
    key=re.sub(r'_ViewBinding\.java$','.java',f)
    decl=dict((n,t) for t,n in re.findall(r'(?:private|protected|public)?\s*([A-Z][\w.]*)(?:<[^>]*>)?\s+(\w+)\s*;',s))
    for n,idn in re.findall(r'\b(\w+)\s*=\s*[\w.()\s]*?findViewById\(\s*R\.id\.(\w+)\s*\)',s):
        if n in decl:
            fq=resolve(decl[n],s,f)
            if fq: cls_ids[key][idn]=better(cls_ids[key].get(idn),fq)
os.makedirs(out,exist_ok=True)
def write(path,text):
    os.makedirs(os.path.dirname(path),exist_ok=True)
    open(path,'w',encoding='utf-8').write(text)
HDR='<?xml version="1.0" encoding="utf-8"?>\n'
A='xmlns:android="http://schemas.android.com/apk/res/android"'
# ---- layouts -------------------------------------------------------------------------------------------
layout_views=collections.defaultdict(dict)
for key,lays in cls_layouts.items():
    for L in lays:
        for idn,t in cls_ids.get(key,{}).items():
            layout_views[L][idn]=better(layout_views[L].get(idn),t)
made=collections.Counter()
placed=set()
for L in sorted(refs['layout']):
    if L in exist['layout']: continue
    kids=[]
    for idn,t in sorted(layout_views.get(L,{}).items()):
        if idn in exist['id'] and idn not in refs['id']: continue
        t=t or 'android.view.View'
        placed.add(idn)
        size='match_parent' if any(k in t for k in ('RecyclerView','ViewPager','WebView','ListView','SwipeRefresh','ScrollView','Layout','Banner')) and not t.endswith('TabLayout') else 'wrap_content'
        extra=''
        if t.endswith('TextView') or t.endswith('Button') or t.endswith('EditText') or t.endswith('CheckBox'):
            extra=' android:textColor="#333333"'
        if t=='android.view.View' or t=='android.view.ViewStub': extra+=' android:minHeight="1dp"'
        tag=t if '$' not in t else 'view class="%s"'%t
        close=t if '$' not in t else 'view'
        kids.append('    <%s\n        android:id="@+id/%s"\n        android:layout_width="match_parent"\n        android:layout_height="%s"%s />'%(tag,idn,size,extra))
    write(out+'/layout/%s.xml'%L,HDR+'<LinearLayout %s\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n    android:orientation="vertical">\n%s\n</LinearLayout>\n'%(A,'\n'.join(kids)))
    made['layout']+=1
# ---- values --------------------------------------------------------------------------------------------
def h(name,salt=''):
    return hashlib.md5((salt+name).encode()).digest()
def colour(name):
    n=name.lower()
    if 'transparent' in n: return '#00000000'
    if 'white' in n: return '#FFFFFF'
    if 'black' in n: return '#000000'
    if 'gray' in n or 'grey' in n: return '#999999'
    if 'red' in n: return '#E53935'
    if 'blue' in n: return '#2F7BFF'
    if 'green' in n: return '#43A047'
    if 'orange' in n or 'yellow' in n: return '#FB8C00'
    d=h(name); return '#%02X%02X%02X'%(40+d[0]%160,40+d[1]%160,40+d[2]%160)
vals=[]
# ids
ids=[n for n in sorted(refs['id']) if n not in exist['id'] and n not in placed]
vals+=['    <item type="id" name="%s" />'%n for n in ids]; made['id']=len(ids)
GENHDR=HDR+'<!-- Placeholders written by a generator for names the code uses. Define a name properly elsewhere and delete its line here. -->\n'
write(out+'/values/gen_ids.xml',GENHDR+'<resources>\n'+'\n'.join(vals)+'\n</resources>\n'); vals=[]
# strings with their format-argument counts
nargs=collections.Counter()
for s in files.values():
    for m in re.finditer(r'getString\(\s*R\.string\.(\w+)\s*,',s):
        i=m.end(); depth=1; c=1
        while i<len(s) and depth>0:
            ch=s[i]
            if ch in '([{': depth+=1
            elif ch in ')]}': depth-=1
            elif ch==',' and depth==1: c+=1
            elif ch=='"':
                i+=1
                while i<len(s) and s[i]!='"': i+=2 if s[i]=='\\' else 1
            i+=1
        nargs[m.group(1)]=max(nargs[m.group(1)],c)
    for m in re.finditer(r'String\.format\(\s*[\w.()]*getString\(\s*R\.string\.(\w+)\s*\)\s*,([^;]*)\)\s*;',s):
        nargs[m.group(1)]=max(nargs[m.group(1)],m.group(2).count(',')+1)
for n in sorted(refs['string']):
    if n in exist['string']: continue
    text=n.replace('_',' ').strip()
    text=''.join(text)+''.join(' %%%d$s'%(i+1) for i in range(nargs[n]))
    vals.append('    <string name="%s">%s</string>'%(n,text.replace("'","\\'"))); made['string']+=1
for n in sorted(refs['color']):
    if n in exist['color']: continue
    vals.append('    <color name="%s">%s</color>'%(n,colour(n))); made['color']+=1
for n in sorted(refs['dimen']):
    if n in exist['dimen']: continue
    m=re.search(r'(\d+(?:_\d+)?)',n); v=m.group(1).replace('_','.') if m else '8'
    unit='sp' if 'sp' in n.split('_') or n.startswith('sp') or 'text' in n or 'font' in n else 'dp'
    vals.append('    <dimen name="%s">%s%s</dimen>'%(n,v,unit)); made['dimen']+=1
for n in sorted(refs['bool']):
    if n in exist['bool']: continue
    vals.append('    <bool name="%s">false</bool>'%n); made['bool']+=1
for n in sorted(refs['style']):
    if n in exist['style'] or n.replace('_','.') in exist['style']: continue
    nm=n.replace('_','.') if n.startswith('PopupAnimation') else n
    low=n.lower()
    if 'dialog' in low:
        vals.append('    <style name="%s" parent="Theme.AppCompat.Light.Dialog">\n        <item name="windowNoTitle">true</item>\n        <item name="android:windowBackground">@android:color/transparent</item>\n    </style>'%nm)
    elif 'animation' in low:
        vals.append('    <style name="%s">\n        <item name="android:windowEnterAnimation">@android:anim/fade_in</item>\n        <item name="android:windowExitAnimation">@android:anim/fade_out</item>\n    </style>'%nm)
    else:
        vals.append('    <style name="%s" />'%nm)
    made['style']+=1
# styleables: attrs and their formats from how the code reads them
styl=collections.defaultdict(dict)
for s in files.values():
    for m in re.finditer(r'\.get(\w+)\(\s*R\.styleable\.(\w+?)_(\w+)',s):
        g=m.group(1).lower(); fmt=('color' if 'color' in g else 'dimension' if 'dimen' in g else 'boolean' if 'bool' in g else
           'integer' if g in('int','integer') else 'float' if 'float' in g else 'reference' if 'resource' in g or 'drawable' in g else 'string')
        styl[m.group(2)][m.group(3)]=fmt
    for n in re.findall(r'R\.styleable\.(\w+?)_(\w+)',s): pass
for n in sorted(refs['styleable']):
    if '_' in n: continue
    if n in exist['styleable']: continue
    attrs=styl.get(n,{})
    for a in [x.split('_',1)[1] for x in refs['styleable'] if x.startswith(n+'_')]:
        attrs.setdefault(a,'string')
    body=''.join('        <attr name="%s"%s />\n'%(a,'' if a in exist['attr'] else ' format="%s"'%f) for a,f in sorted(attrs.items()))
    vals.append('    <declare-styleable name="%s">\n%s    </declare-styleable>'%(n,body)); made['styleable']+=1
write(out+'/values/gen_values.xml',GENHDR+'<resources>\n'+'\n'.join(vals)+'\n</resources>\n')
# ---- drawables and mipmaps: tiny solid PNGs ------------------------------------------------------------
def png(path,rgb,w=32,hgt=32):
    raw=b''.join(b'\x00'+bytes(rgb)*w for _ in range(hgt))
    def chunk(t,d): return struct.pack('>I',len(d))+t+d+struct.pack('>I',zlib.crc32(t+d)&0xffffffff)
    data=b'\x89PNG\r\n\x1a\n'+chunk(b'IHDR',struct.pack('>IIBBBBB',w,hgt,8,2,0,0,0))+chunk(b'IDAT',zlib.compress(raw))+chunk(b'IEND',b'')
    os.makedirs(os.path.dirname(path),exist_ok=True); open(path,'wb').write(data)
for t,d in (('drawable','drawable'),('mipmap','mipmap-xhdpi')):
    for n in sorted(refs[t]):
        if n in exist[t]: continue
        c=colour(n); rgb=(int(c[1:3],16),int(c[3:5],16),int(c[5:7],16)) if len(c)==7 else (200,200,200)
        png(out+'/%s/%s.png'%(d,n),rgb); made[t]+=1
# ---- anims and menus -----------------------------------------------------------------------------------
for n in sorted(refs['anim']):
    if n in exist['anim']: continue
    out_anim=any(k in n for k in ('exit','out','not_anim'))
    a,b=('1.0','0.0') if out_anim and 'not_anim' not in n else ('1.0','1.0') if 'not_anim' in n else ('0.0','1.0')
    dur='300' if '300' in n else '200'
    write(out+'/anim/%s.xml'%n,HDR+'<alpha %s\n    android:duration="%s"\n    android:fromAlpha="%s"\n    android:toAlpha="%s" />\n'%(A,dur,a,b)); made['anim']+=1
for n in sorted(refs['menu']):
    if n in exist['menu']: continue
    write(out+'/menu/%s.xml'%n,HDR+'<menu %s>\n    <item\n        android:id="@+id/menu_%s"\n        android:title="%s" />\n</menu>\n'%(A,n,n.replace('_',' '))); made['menu']+=1
print(dict(made))
