#!/bin/bash
# kotlinc has no excludes of its own: link every file of src/main/java that the compiler excludes in
# pom.xml do not name into target/kotlin-src, which kotlinc compiles (it reads the Java files there
# too). With the argument "all" (profile -Pall) every file is linked.
set -euo pipefail
cd "$(dirname "$0")/../.."
OUT=$PWD/target/kotlin-src
rm -rf "$OUT"; mkdir -p "$OUT"
EXCLUDES=()
if [ "${1:-}" != all ]; then
  mapfile -t EXCLUDES < <(sed -n '/<!-- excludes -->/,/<!-- \/excludes -->/s#.*<exclude>\(.*\)</exclude>.*#\1#p' pom.xml)
fi
cd src/main/java
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | while read -r f; do
  for pattern in "${EXCLUDES[@]}"; do
    [[ $f == $pattern ]] && continue 2
  done
  mkdir -p "$OUT/$(dirname "$f")"
  ln -s "$PWD/$f" "$OUT/$f"
done
