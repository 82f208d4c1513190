#!/bin/sh
# The browser script of the WebDriver test (webdriver.browser.script): chromium without a window,
# sandbox or calls home; chromedriver adds a fresh --user-data-dir.
exec /usr/bin/chromium --headless --no-sandbox --disable-gpu --disable-quic --no-first-run \
  --disable-background-networking --disable-component-update --disable-sync "$@"
