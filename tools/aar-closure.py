#!/usr/bin/env python3
"""Dev-time tool: compute the flat, Gradle-like dependency closure of the Android roots in
deps/android-deps.txt and rewrite deps/android-deps/pom.xml (main) and
deps/android-test-deps/pom.xml (what tests add). The build never runs this script.

Semantics (like Gradle): highest version wins; the dependencyManagement of Gradle-published POMs
(and their BOM imports) are version constraints, applied only to modules that are in the graph;
per-edge exclusions; test/provided/system/optional edges are skipped; KMP root coordinates are
redirected to their -android (else -jvm) variant through the Gradle module metadata.
A node is an AAR when its POM says <packaging>aar</packaging> or when only an .aar is served.

Roots file: `g:a:v` (main root), `test g:a:v` (test root), `pin g:a:v` (force a version),
`skip g:a` (drop the node and what only it pulls in), `#` comments.

POMs, .module files and artifacts are fetched with the ordinary Maven client
(`mvn dependency:get`) and read from the local repository.

Usage: tools/aar-closure.py [--roots FILE] [--check] [--no-write] [extra g:a:v roots...]
  --check  also download every artifact of both closures through a temporary pom.
"""
import argparse, json, os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET
from collections import defaultdict
from concurrent.futures import ThreadPoolExecutor
from functools import cmp_to_key

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
IGNORED_BOMS = {'androidx.compose:compose-bom'}  # reactor stand-in (deps/compose-bom): no constraints
SKIP_SCOPES = {'test', 'provided', 'system', 'import'}
MISSING = set()
TMP = tempfile.gettempdir()  # run mvn outside the project, so its poms play no part


def log(*a):
    print(*a, file=sys.stderr, flush=True)


# ---------------------------------------------------------------- versions (Gradle ordering)
SPECIAL = {'dev': -1, 'rc': 1, 'snapshot': 2, 'final': 3, 'ga': 3, 'release': 3, 'sp': 4}


def vparts(v):
    return re.findall(r'\d+|[A-Za-z]+', v)


def vcmp(a, b):
    pa, pb = vparts(a), vparts(b)
    for x, y in zip(pa, pb):
        if x == y:
            continue
        if x.isdigit() and y.isdigit():
            if int(x) != int(y):
                return -1 if int(x) < int(y) else 1
            continue
        if x.isdigit() != y.isdigit():
            return 1 if x.isdigit() else -1
        sx, sy = SPECIAL.get(x.lower(), 0), SPECIAL.get(y.lower(), 0)
        if sx != sy:
            return -1 if sx < sy else 1
        return -1 if x < y else 1
    if len(pa) == len(pb):
        return 0
    longer, sign = (pa, 1) if len(pa) > len(pb) else (pb, -1)
    return sign if longer[min(len(pa), len(pb))].isdigit() else -sign


def vmax(vs):
    best = None
    for v in vs:
        if v and (best is None or vcmp(v, best) > 0):
            best = v
    return best


def plain_version(v):
    """'[1.9.4]' -> '1.9.4'; a range '[a,b)' -> its lower (else upper) bound."""
    if not v:
        return None
    v = v.strip()
    if v[0] in '[(':
        bounds = [b.strip() for b in v.strip('[]()').split(',')]
        return next((b for b in bounds if b), None)
    return v


# ---------------------------------------------------------------- fetching via mvn
def path(g, a, v, ext):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.{ext}')


def _get(coord):
    g, a, v, ext = coord
    r = subprocess.run(['mvn', '-q', '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:{ext}',
                        '-Dtransitive=false'], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL, cwd=TMP)
    if r.returncode != 0 or not os.path.exists(path(*coord)):
        MISSING.add(coord)


def prefetch(coords):
    todo = sorted({c for c in coords if c[2] and c not in MISSING and not os.path.exists(path(*c))})
    if todo:
        log(f'  fetching {len(todo)} file(s) ({todo[0][1]}:{todo[0][2]}.{todo[0][3]} ...)')
        with ThreadPoolExecutor(6) as ex:
            list(ex.map(_get, todo))
    return [c for c in coords if os.path.exists(path(*c))]


def fetch(g, a, v, ext):
    prefetch([(g, a, v, ext)])
    p = path(g, a, v, ext)
    return p if os.path.exists(p) else None


# ---------------------------------------------------------------- POM model
def strip_ns(el):
    for e in el.iter():
        if isinstance(e.tag, str) and '}' in e.tag:
            e.tag = e.tag.split('}', 1)[1]
    return el


def txt(el, name):
    c = el.find(name) if el is not None else None
    return c.text.strip() if c is not None and c.text else None


class Pom:
    pass


MODELS = {}


def model(g, a, v):
    key = (g, a, v)
    if key in MODELS:
        return MODELS[key]
    MODELS[key] = None
    p = fetch(g, a, v, 'pom')
    if not p:
        log(f'WARN: cannot fetch POM {g}:{a}:{v}  <-- POM not served: pin another version')
        return None
    raw = open(p, encoding='utf-8', errors='replace').read()
    root = strip_ns(ET.fromstring(raw.encode()))
    m = Pom()
    m.gradle = 'published-with-gradle-metadata' in raw
    m.packaging = txt(root, 'packaging') or 'jar'
    par, parent = root.find('parent'), None
    if par is not None:
        parent = model(txt(par, 'groupId'), txt(par, 'artifactId'), txt(par, 'version'))
    m.props = dict(parent.props) if parent else {}
    for pr in (root.find('properties') or []):
        if isinstance(pr.tag, str):
            m.props[pr.tag] = (pr.text or '').strip()
    gid = txt(root, 'groupId') or txt(par, 'groupId')
    ver = txt(root, 'version') or txt(par, 'version')
    for pre in ('project.', 'pom.', ''):
        m.props.update({pre + 'groupId': gid, pre + 'version': ver, pre + 'artifactId': a})
    if par is not None:
        for pre in ('project.parent.', 'parent.'):
            m.props.update({pre + 'groupId': txt(par, 'groupId'), pre + 'version': txt(par, 'version')})

    def interp(s):
        for _ in range(10):
            if not s or '${' not in s:
                break
            s = re.sub(r'\$\{([^}]+)\}', lambda mm: m.props.get(mm.group(1), mm.group(0)), s)
        return s

    def dep(d):
        e = {k: interp(txt(d, k)) for k in ('groupId', 'artifactId', 'version', 'type',
                                            'classifier', 'scope', 'optional')}
        e['excl'] = frozenset((interp(txt(x, 'groupId')) or '*', interp(txt(x, 'artifactId')) or '*')
                              for x in d.findall('exclusions/exclusion'))
        return e

    # dependencyManagement: own entries win over imports; inherited from parent otherwise
    m.dm, own = {}, {}
    for d in root.findall('dependencyManagement/dependencies/dependency'):
        e = dep(d)
        ga = f"{e['groupId']}:{e['artifactId']}"
        if e['scope'] == 'import':
            if ga in IGNORED_BOMS:
                continue
            bom = model(e['groupId'], e['artifactId'], plain_version(e['version']))
            for k, val in (bom.dm.items() if bom else []):
                own.setdefault(k, val)
        else:
            own[ga] = e
    m.dm = dict(parent.dm) if parent else {}
    m.dm.update(own)
    deps = {}
    for d in (parent.deps if parent else []):
        deps[(d['groupId'], d['artifactId'])] = d
    for d in root.findall('dependencies/dependency'):
        e = dep(d)
        mg = m.dm.get(f"{e['groupId']}:{e['artifactId']}")
        if mg:
            for k in ('version', 'scope'):
                e[k] = e[k] or mg[k]
            e['excl'] = e['excl'] | mg['excl']
        deps[(e['groupId'], e['artifactId'])] = e
    m.deps = list(deps.values())
    m.redirect = None  # list of edges replacing the POM's: the Gradle variant chosen for Android
    mp = fetch(g, a, v, 'module') if m.gradle else None
    if mp:
        m.redirect = gradle_variant(json.load(open(mp)).get('variants', []))
    MODELS[key] = m
    return m


def gradle_variant(variants):
    """Edges of the Android (else JVM) runtime variant when it lives elsewhere (available-at) or
    only has dependencies (e.g. JetBrains Compose -> androidx); None when this artifact is it."""
    for plat in ('androidJvm', 'jvm'):
        vs = [x for x in variants if x.get('attributes', {}).get('org.jetbrains.kotlin.platform.type') == plat
              and not x.get('name', '').startswith('debug')]
        vs.sort(key=lambda x: 'runtime' not in x['attributes'].get('org.gradle.usage', ''))
        if not vs:
            continue
        x = vs[0]
        if 'available-at' in x:
            at = x['available-at']
            return [(f"{at['group']}:{at['module']}", at['version'], frozenset())]
        if x.get('files'):
            return None
        return [(f"{d['group']}:{d['module']}",
                 next((d.get('version', {}).get(k) for k in ('strictly', 'requires', 'prefers')
                       if d.get('version', {}).get(k)), None),
                 frozenset((e.get('group', '*'), e.get('module', '*')) for e in d.get('excludes', [])))
                for d in x.get('dependencies', [])]
    return None


def preload(pairs):
    """Fetch POMs (and their parents, and .module files) of many (ga, v) pairs in parallel."""
    coords = [tuple(ga.split(':')) + (v, 'pom') for ga, v in pairs if v]
    while coords:
        have = prefetch(coords)
        parents, modules = [], []
        for c in have:
            raw = open(path(*c), encoding='utf-8', errors='replace').read()
            mm = re.search(r'<parent>.*?</parent>', raw, re.S)
            if mm:
                pg, pa, pv = (re.search(f'<{t}>\\s*([^<]*?)\\s*</{t}>', mm.group(0)) for t in
                              ('groupId', 'artifactId', 'version'))
                if pg and pa and pv and '${' not in pg.group(1) + pv.group(1):
                    parents.append((pg.group(1), pa.group(1), pv.group(1), 'pom'))
            if 'published-with-gradle-metadata' in raw:
                modules.append(c[:3] + ('module',))
        prefetch(modules)
        coords = parents


# ---------------------------------------------------------------- closure
def excluded(ga, excl):
    g, a = ga.split(':')
    return any((eg in ('*', g)) and (ea in ('*', a)) for eg, ea in excl)


def walk(roots, pins, skips, sel):
    """One traversal. Returns (requests, constraints, order, aliases, first parent)."""
    req, cons, order, aliases, seen, via_of = defaultdict(set), defaultdict(set), [], set(), set(), {}
    frontier = [(ga, v, frozenset(), None) for ga, v in roots]
    while frontier:
        def ver(ga, v):
            return pins.get(ga) or sel.get(ga) or v
        preload({(ga, ver(ga, v)) for ga, v, _, _ in frontier if ga not in skips})
        nxt = []
        for ga, v, excl, via in frontier:
            if ga in skips:
                continue
            if v:
                req[ga].add(v)
            if ga not in order:
                order.append(ga)
                via_of[ga] = via
            if (ga, excl) in seen:
                continue
            vv = ver(ga, v)
            if not vv:
                continue  # versionless; a later round may know a version from constraints
            seen.add((ga, excl))
            m = model(*ga.split(':'), vv)
            if m is None:
                continue
            if m.redirect is not None:
                aliases.add(ga)
                nxt += [(dga, dv, excl | dx, ga) for dga, dv, dx in m.redirect if not excluded(dga, excl)]
                continue
            if m.gradle:
                for cga, e in m.dm.items():
                    if e['version'] and e['scope'] != 'import':
                        cons[cga].add(plain_version(e['version']))
            for d in m.deps:
                dga = f"{d['groupId']}:{d['artifactId']}"
                if (d['scope'] or 'compile') in SKIP_SCOPES or d['optional'] == 'true' \
                        or excluded(dga, excl):
                    continue
                if d['classifier']:
                    log(f'WARN: {ga} -> {dga} has classifier {d["classifier"]}; ignored')
                    continue
                nxt.append((dga, plain_version(d['version']), excl | d['excl'], ga))
        frontier = nxt
    return req, cons, order, aliases, via_of


def resolve(roots, pins, skips):
    sel = {}
    for it in range(25):
        req, cons, order, aliases, via_of = walk(roots, pins, skips, sel)
        new = {}
        for ga in order:
            v = pins.get(ga) or vmax(req[ga] | cons.get(ga, set()))
            if v:
                new[ga] = v
            else:
                log(f'WARN: no version known for {ga}')
        if new == sel:
            return sel, order, aliases, req, via_of
        sel = new
    log('WARN: versions did not settle after 25 rounds')
    return sel, order, aliases, req, via_of


def kind_of(ga, v):
    """'aar', 'jar', or None (pom-only)."""
    g, a = ga.split(':')
    m = model(g, a, v)
    if m is None or m.packaging == 'pom':
        return None
    if m.packaging == 'aar':
        return 'aar'
    if fetch(g, a, v, 'jar'):
        return 'jar'
    if fetch(g, a, v, 'aar'):
        return 'aar'
    log(f'WARN: neither jar nor aar served for {ga}:{v}')
    return 'jar'


# ---------------------------------------------------------------- output
POM_HEAD = '''<?xml version="1.0" encoding="UTF-8"?>
<!-- GENERATED by tools/aar-closure.py from deps/android-deps.txt: do not edit by hand.
     {what}
     Every node of the closure is listed at depth 1 (AARs as type aar), each with a *:* exclusion;
     the parent binds the AAR unpack steps to ${{aar.unpack.phase}}. -->
<project xmlns="http://maven.apache.org/POM/4.0.0" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
         xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 https://maven.apache.org/xsd/maven-4.0.0.xsd">
  <modelVersion>4.0.0</modelVersion>
  <parent>
    <groupId>io.element.android</groupId>
    <artifactId>x-parent</artifactId>
    <version>1.0-SNAPSHOT</version>
    <relativePath>../../pom.xml</relativePath>
  </parent>
  <artifactId>{aid}</artifactId>
  <packaging>jar</packaging>
  <properties>
    <aar.unpack.phase>process-resources</aar.unpack.phase>
  </properties>
  <dependencies>
'''


def dep_xml(g, a, v, t, extra=''):
    ty = f'<type>{t}</type>' if t == 'aar' else ''
    return (f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
            f'{ty}{extra}\n      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
            f'</exclusion></exclusions></dependency>\n')


def write_pom(file, aid, what, nodes):
    os.makedirs(os.path.dirname(file), exist_ok=True)
    with open(file, 'w') as f:
        f.write(POM_HEAD.format(aid=aid, what=what))
        for ga, v, t in nodes:
            f.write(dep_xml(*ga.split(':'), v, t))
        f.write('  </dependencies>\n  <build>\n    <plugins>\n'
                '      <plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId></plugin>\n'
                '      <plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-antrun-plugin</artifactId></plugin>\n'
                '    </plugins>\n  </build>\n</project>\n')


def check(nodes):
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project><modelVersion>4.0.0</modelVersion><groupId>tmp</groupId>'
                    '<artifactId>closure-check</artifactId><version>1</version><dependencies>\n')
            for ga, v, t in nodes:
                f.write(dep_xml(*ga.split(':'), v, t))
            f.write('</dependencies></project>\n')
        r = subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'),
                            'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve'],
                           capture_output=True, text=True, cwd=d)
        if r.returncode != 0:
            print(r.stdout[-6000:], r.stderr[-3000:])
            return False
    size = 0
    for ga, v, t in nodes:
        size += os.path.getsize(path(*ga.split(':'), v, t))
    print(f'check OK: all {len(nodes)} artifacts resolved ({size / 1e6:.1f} MB)')
    return True


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--roots', default=os.path.join(ROOT, 'deps', 'android-deps.txt'))
    ap.add_argument('--check', action='store_true')
    ap.add_argument('--no-write', action='store_true')
    ap.add_argument('extra', nargs='*', help='extra main roots g:a:v (implies --no-write)')
    args = ap.parse_args()
    main_roots, test_roots, pins, skips = [], [], {}, set()
    for line in open(args.roots):
        w = line.split('#', 1)[0].split()
        if not w:
            continue
        g, a, *v = w[-1].split(':')
        if w[0] == 'skip':
            skips.add(f'{g}:{a}')
        elif w[0] == 'pin':
            pins[f'{g}:{a}'] = v[0]
        else:
            (test_roots if w[0] == 'test' else main_roots).append((f'{g}:{a}', v[0]))
    main_roots += [(':'.join(c.split(':')[:2]), c.split(':')[2]) for c in args.extra]
    bom = os.path.join(ROOT, 'deps', 'compose-bom', 'pom.xml')
    if os.path.exists(bom) and not os.path.exists(path('androidx.compose', 'compose-bom', '2023.05.01', 'pom')):
        subprocess.run(['mvn', '-q', '-B', '-f', bom, 'install'], check=True, cwd=TMP)

    # versions: one resolution over main+test (highest wins across both); membership: main roots
    sel, order, aliases, req, via_of = resolve(main_roots + test_roots, pins, skips)
    _, _, main_order, _, main_via = walk(main_roots, pins, skips, sel)
    via_of.update(main_via)
    main_set = set(main_order)
    out = {'main': [], 'test': []}
    for ga in order:
        if ga in aliases or ga not in sel:
            continue
        t = kind_of(ga, sel[ga])
        if t:
            out['main' if ga in main_set else 'test'].append((ga, sel[ga], t))
    for name, nodes in out.items():
        print(f'== {name}: {len(nodes)} artifacts, {sum(t == "aar" for *_, t in nodes)} AAR')
        for ga, v, t in nodes:
            others = sorted(req[ga] - {v}, key=cmp_to_key(vcmp))
            print(f'  {ga}:{v} {t}' + (f'  <- {via_of[ga]}' if via_of.get(ga) else '')
                  + (f'   (also requested: {", ".join(others)})' if others else '')
                  + ('   [pinned]' if ga in pins else ''))
    poms = sorted(':'.join(c[:3]) for c in MISSING if c[3] == 'pom')
    if poms:
        print('POMs not served:', ', '.join(poms))
    if not (args.no_write or args.extra or args.check):
        write_pom(os.path.join(ROOT, 'deps', 'android-deps', 'pom.xml'), 'android-deps',
                  'Main closure.', out['main'])
        write_pom(os.path.join(ROOT, 'deps', 'android-test-deps', 'pom.xml'), 'android-test-deps',
                  'What the test roots add beyond android-deps (same versions).', out['test'])
        print('wrote deps/android-deps/pom.xml and deps/android-test-deps/pom.xml')
    if args.check and not check(out['main'] + out['test']):
        sys.exit(1)


if __name__ == '__main__':
    main()
