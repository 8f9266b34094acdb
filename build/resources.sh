#!/usr/bin/env bash
# Unzips the outside archives copied into target/deps, then runs aapt twice so that every
# resource keeps the id that the committed src/main/java/com/company/dbdr/R.java gives it.
set -euo pipefail
cd "$(dirname "$0")/.."
deps=target/deps
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/pulltorefresh target/aapt-symbols target/public-res target/generated-r
mkdir -p target/pulltorefresh target/aapt-symbols target/public-res/values target/generated-r
unzip -q -o "$deps/library.apklib" -d target/pulltorefresh
unzip -q -o -p "$deps/monitor.aar" classes.jar > "$deps/monitor.jar"
unzip -q -o -p "$deps/espresso-idling-resource.aar" classes.jar > "$deps/espresso-idling-resource.jar"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/pulltorefresh/res \
  --auto-add-overlay -I "$framework" --output-text-symbols target/aapt-symbols -J target/aapt-symbols
python3 - <<'PY'
import re
pinned = {}
kind = None
for line in open("src/main/java/com/company/dbdr/R.java", encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        pinned[(kind, m.group(1))] = m.group(2)
out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for line in open("target/aapt-symbols/R.txt", encoding="utf-8"):
    parts = line.split()
    if len(parts) < 4 or parts[0] != "int" or (parts[1], parts[2]) not in pinned:
        continue
    kind, name = parts[1], parts[2]
    if kind == "id":
        out.append('  <item type="id" name="%s"/>' % name)
    out.append('  <public type="%s" name="%s" id="%s"/>' % (kind, name, pinned[(kind, name)]))
out.append("</resources>")
open("target/public-res/values/public.xml", "w", encoding="utf-8").write("\n".join(out) + "\n")
PY
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/pulltorefresh/res \
  -S target/public-res -A src/main/assets --auto-add-overlay -I "$framework" -F target/resources.ap_ \
  -J target/generated-r --custom-package com.handmark.pulltorefresh.library
