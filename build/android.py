#!/usr/bin/env python3
"""The resource step of the Maven build (generate-sources), in place of Android's Gradle plugin.

- Unpacks each AAR on the class path: its classes go into target/classes, its res/ is made readable
  for Debian's aapt 1 (which predates some aapt2 syntax) and joins the aapt run.
- Pins the ids of the hand-written R tables under src/main/java (R$id.java and the like) through a
  generated public.xml; those tables themselves stay out of compilation, as duplicates of the generated R.
- Runs aapt: the resources APK (target/resources.ap_) and R for the app's packages; each library's R
  is written from its own R.txt with the values aapt gave.
- Mirrors src/main/java into target/mirror without the files of build-exclude.txt.
- Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
SRC = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Packages of the project whose code reads R (each gets the full table, as one app).
APP_PACKAGES = ["com.example.config", "com.example.other", "com.example.match", "com.example.cache",
                "com.example.coin", "com.example.profile", "com.brasabex.video.live", "com.vdate.match.like.uu",
                "app.popup", "com.example.config.luckygift",
                "me.jessyan.autosize"]  # code reads R.string.app_name of the AutoSize stand-in (stubs/)


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path) and open(path).read() == text:
        return
    with open(path, "w") as f:
        f.write(text)


def fix_values(text):
    # aapt 1 takes neither a format on an android: attr nor a fraction or float as a plain <dimen>.
    text = re.sub(r'<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?', r'<attr name="\2"', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)</dimen>',
                  r'<item name="\1" type="dimen" format="float">\2</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>',
                  lambda m: f'<item name="{m.group(1)}" type="dimen" format="float">{float(m.group(2)) / 100}</item>', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    return text


def fix_xml(text):
    # Forward references to ids not yet declared: aapt 1 wants them declared where first used.
    return re.sub(r'"@id/', '"@+id/', text)


# Old support-library names in AARs published without Jetifier (SmartRefreshLayout), as Gradle's Jetifier maps them.
JETIFY = [(b"android/support/annotation/", b"androidx/annotation/"),
          (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
          (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
          (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
          (b"android/support/v4/view/animation/", b"androidx/interpolator/view/animation/"),
          (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
          (b"android/support/v4/view/NestedScrolling", b"androidx/core/view/NestedScrolling"),
          (b"android/support/v4/view/ScrollingView", b"androidx/core/view/ScrollingView"),
          (b"android/support/v4/view/ViewCompat", b"androidx/core/view/ViewCompat"),
          (b"android/support/v4/widget/NestedScrollView", b"androidx/core/widget/NestedScrollView"),
          (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView")]


def jetify(data):
    """Rewrites the class file's constant-pool strings from the old support names to AndroidX."""
    if b"android/support/" not in data or not any(old in data for old, _ in JETIFY):
        return data
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    k = 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + n]
            for old, new in JETIFY:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 15: 4}[tag]
            out += data[i:i + size]
            i += size
            k += 1 if tag in (5, 6) else 0
        k += 1
    return bytes(out + data[i:])


def unpack_aar(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        res = os.path.join(out, "res")
        if os.path.isdir(res):
            for d in list(os.listdir(res)):
                full = os.path.join(res, d)
                if re.search(r"-v3[1-9]|-v[4-9][0-9]", d):
                    shutil.rmtree(full)
                    continue
                for f in os.listdir(full):
                    p = os.path.join(full, f)
                    if not f.endswith(".xml"):
                        continue
                    t = open(p, encoding="utf-8").read()
                    t2 = fix_values(t) if d.startswith("values") else fix_xml(t)
                    if t2 != t:
                        open(p, "w", encoding="utf-8").write(t2)
        open(stamp, "w").close()
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for j in jars:
        if os.path.exists(j):
            with zipfile.ZipFile(j) as z:
                for m in z.namelist():
                    # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
                    wanted = m.endswith(".class") or (m.startswith("META-INF/") and m.endswith(".kotlin_module"))
                    dst = os.path.join(classes_dir, m)
                    if wanted and not os.path.exists(dst):
                        os.makedirs(os.path.dirname(dst), exist_ok=True)
                        with open(dst, "wb") as f:
                            f.write(jetify(z.read(m)) if m.endswith(".class") else z.read(m))
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
    res = os.path.join(out, "res")
    return pkg, (res if os.path.isdir(res) and os.listdir(res) else None), os.path.join(out, "R.txt")


def pinned_ids():
    """public.xml from the hand-written R$<type>.java tables under src/main/java."""
    pins = {}
    for dirpath, _, files in os.walk(SRC):
        for f in files:
            m = re.match(r"R\$(\w+)\.java$", f)
            if not m:
                continue
            rtype = m.group(1)
            for name, value in re.findall(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", open(os.path.join(dirpath, f)).read()):
                pins.setdefault((rtype, name), int(value, 0))
    existing = set()
    for d in os.listdir(RES) if os.path.isdir(RES) else []:
        rtype = d.split("-")[0]
        for f in os.listdir(os.path.join(RES, d)):
            existing.add((rtype, f.split(".")[0]))
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (rtype, name), value in sorted(pins.items()):
        if rtype == "id":
            lines.append(f'    <item type="id" name="{name}"/>')
        elif (rtype, name) not in existing:
            continue
        lines.append(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}"/>')
    lines.append("</resources>")
    write(os.path.join(TARGET, "res-gen/values/public_ids.xml"), "\n".join(lines) + "\n")


def read_rtxt(path):
    rows = []
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            rows.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return rows


def library_rows(lib_rtxts, app_rows):
    """A library's own symbols, with the values aapt gave the app."""
    want = set()
    for kind, rtype, name, _ in [row for t in lib_rtxts for row in read_rtxt(t)]:
        want.add((rtype, name))
        if rtype == "styleable" and kind == "int[]":
            want.update((r[1], r[2]) for r in app_rows if r[1] == "styleable" and r[2].startswith(name + "_"))
    return [r for r in app_rows if (r[1], r[2]) in want]


def write_r(pkg, rows, gen):
    classes = {}
    for kind, rtype, name, value in rows:
        decl = f"public static final int[] {name} = {value};" if kind == "int[]" else f"public static final int {name} = {value};"
        classes.setdefault(rtype, []).append("    " + decl)
    body = "".join(f"  public static final class {t} {{\n" + "\n".join(["  " + d for d in decls]) + "\n  }\n"
                   for t, decls in classes.items())
    write(os.path.join(gen, pkg.replace(".", "/"), "R.java"), f"package {pkg};\n\npublic final class R {{\n{body}}}\n")


def mirror():
    excluded = set()
    exclude_file = os.path.join(ROOT, "build-exclude.txt")
    if os.path.exists(exclude_file):
        for line in open(exclude_file):
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.add(os.path.normpath(line))
    # BUILD_INCLUDE (paths, or "all") takes files back in for a trial compile.
    extra = os.environ.get("BUILD_INCLUDE", "").split()
    excluded = set() if "all" in extra else excluded - {os.path.relpath(os.path.abspath(e), ROOT) for e in extra}
    out = os.path.join(TARGET, "mirror")
    shutil.rmtree(out, ignore_errors=True)
    for dirpath, _, files in os.walk(SRC):
        for f in files:
            p = os.path.join(dirpath, f)
            rel = os.path.relpath(p, ROOT)
            if rel in excluded or re.match(r"R\$\w+\.java$", f):
                continue
            dst = os.path.join(out, os.path.relpath(p, SRC))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(p, dst)


def main():
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    cp = open(os.path.join(TARGET, "classpath.txt")).read().strip().split(os.pathsep)
    libs = [unpack_aar(a, classes) for a in cp if a.endswith(".aar")]
    pinned_ids()
    gen = os.path.join(TARGET, "r-src")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(os.path.join(TARGET, "aapt-r"), exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", os.path.join(TARGET, "aapt-r"), "-F", os.path.join(TARGET, "resources.ap_"),
           "--output-text-symbols", TARGET, "-S", RES, "-S", os.path.join(TARGET, "res-gen"),
           "-A", os.path.join(ROOT, "src/main/assets")]
    for _, res, _ in libs:
        if res:
            cmd += ["-S", res]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        if os.environ.get("KEEP_OLD_R") and os.path.exists(os.path.join(TARGET, "R.txt")):
            mirror()
            return
        sys.exit("aapt failed")
    app_rows = read_rtxt(os.path.join(TARGET, "R.txt"))
    by_pkg = {}
    for pkg, _, rtxt in libs:
        if pkg not in APP_PACKAGES and pkg != "lover.heart.date.sweet.sweetdate" and os.path.exists(rtxt):
            by_pkg.setdefault(pkg, []).append(rtxt)
    for pkg, rtxts in by_pkg.items():
        write_r(pkg, library_rows(rtxts, app_rows), gen)
    for pkg in ["lover.heart.date.sweet.sweetdate"] + APP_PACKAGES:
        write_r(pkg, app_rows, gen)
    # R is compiled here, before both compilers, which then read it as classes.
    sources = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs]
    subprocess.run(["javac", "-nowarn", "--release", "17", "-d", classes] + sources, check=True)
    mirror()
    write(os.path.join(TARGET, "test-classes/com/android/tools/test_config.properties"),
          f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n"
          "android_custom_package=lover.heart.date.sweet.sweetdate\n")


main()
