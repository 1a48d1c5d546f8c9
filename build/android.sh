#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied, puts their classes on the
# main and test class paths, and makes R and the resource package with Debian's aapt.
set -euo pipefail
t=target
unpack() { # folder of AARs, folder their classes go to
  for aar in "$t/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$t/aars/$(basename "$aar" .aar)"
    rm -rf "$d"
    mkdir -p "$d"
    unzip -qo "$aar" -x 'jni/*' -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2"; fi
    done
  done
}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
unpack aar-main "$t/classes"
unpack aar-test "$t/test-classes"

res=()
pkgs=()
for d in "$t"/aars/*; do
  # AndroidX's resources clash with the support library's, and only the support library's are used.
  case "$(basename "$d")" in androidx.*|com.blankj.*) continue ;; esac
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.pribevel.rootapp
PROPS
