#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that dependency:build-classpath listed, puts
# their classes on the class paths, makes every R with one aapt run and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
rm -rf "$target/aar" "$target/aar-test-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/aar-test-classes" "$target/test-classes/com/android/tools" \
    "$target/generated-sources/r"

runtime=$(tr ':' '\n' < "$target/aars-runtime.txt")
resdirs=() packages=() n=0
for aar in $(tr ':' '\n' < "$target/aars-test.txt"); do
    dir=$target/aar/$((n++))
    unzip -q -o "$aar" -d "$dir"
    # Test-only AARs stay out of test-classes, where Surefire would look for tests among them.
    classes=$target/aar-test-classes
    if grep -qxF "$aar" <<< "$runtime"; then
        classes=$target/classes
        [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ps.exalt.toffyclock
PROPS
