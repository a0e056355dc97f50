#!/usr/bin/env bash
# Installs Debian's aapt and android-framework-res where missing (the resource compiler and its -I).
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res
fi
