#!/usr/bin/env bash
# Android resource step for a Maven build without the Android Gradle plugin.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied the AAR files to <build>/aar-files/main (compile/runtime scope) and
# <build>/aar-files/test (ALL scopes, so the main ones are in there again).
#  1. unzip each AAR to <build>/aar/<groupId>.<artifactId>-<version>/
#  2. unzip its classes.jar (+ libs/*.jar) into <build>/classes (main AARs) or
#     <build>/test-classes (AARs only the tests bring, e.g. androidx.test:monitor)
#  3. one aapt run over src/main/res + every AAR res/ dir -> R.java for the app
#     package, for the package of every AAR whose R.txt is non-empty, and for
#     the extra packages in $4; plus <build>/resources.ap_ (binary resources +
#     manifest) that Robolectric loads through test_config.properties
#  4. BuildConfig.java for the manifest package (what AGP would generate)
#  5. empty <build>/src-main, which the pom then fills with src/main/java less its exclude list
# usage: android-res.sh <basedir> <builddir> <minSdk> [extra.pkg:other.pkg] [flavor]
set -euo pipefail
base=$1 build=$2 minsdk=$3 extra=${4:-} flavor=${5:-}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
gen=$build/generated-sources/r
command -v "$aapt" >/dev/null && [ -f "$framework" ] ||
  { echo "need aapt and $framework: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$build/aar" "$gen" "$build/src-main"
mkdir -p "$build/aar" "$build/classes" "$build/test-classes" "$gen"

unpack() { # $1 = main|test, $2 = where the classes go
  local f d j
  for f in "$build/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$build/aar/$(basename "$f" .aar)
    [ -d "$d" ] && continue                       # already unpacked as main
    mkdir -p "$d"; unzip -qo "$f" -d "$d"; echo "$1" > "$d/.scope"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done
}
unpack main "$build/classes"
unpack test "$build/test-classes"

# First -S wins on a clash. A library's R.txt holds its dependencies' symbols too,
# so largest R.txt first ~ dependants before dependencies (appcompat > compat).
res_args=(-S "$base/src/main/res")
if [ -d "$base/src/main/assets" ]; then res_args+=(-A "$base/src/main/assets"); fi
pkgs=()
while read -r _ d; do
  [ "$(cat "$d/.scope")" = main ] || continue
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done < <(for d in "$build"/aar/*/; do d=${d%/}; echo "$(cat "$d/R.txt" 2>/dev/null | wc -l) $d"; done | sort -rn)
if [ -n "$extra" ]; then pkgs+=(${extra//:/ }); fi
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

cmd=("$aapt" package -f -m --auto-add-overlay --no-version-vectors
  --min-sdk-version "$minsdk" -M "$manifest" "${res_args[@]}" -I "$framework"
  -J "$gen" --extra-packages "$extra_pkgs" -F "$build/resources.ap_")
printf '%q ' "${cmd[@]}" > "$build/aapt-command.txt"
"${cmd[@]}"

# BuildConfig (AGP generates it; old apps read BuildConfig.DEBUG / VERSION_NAME)
attr() { sed -n "s/.*$1=\"\([^\"]*\)\".*/\1/p" "$manifest" | head -n1; }
pkg=$(attr package); vcode=$(attr 'android:versionCode'); vname=$(attr 'android:versionName')
mkdir -p "$gen/${pkg//.//}"
cat > "$gen/${pkg//.//}/BuildConfig.java" <<EOF
package $pkg;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$pkg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "$flavor";
  public static final int VERSION_CODE = ${vcode:-1};
  public static final String VERSION_NAME = "${vname}";
}
EOF
