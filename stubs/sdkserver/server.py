#!/usr/bin/env python3
# Stand-in for the vendor's SDK package server, written for this project; it is not the vendor's
# server and serves only the sample packages beside it.
"""The SDK manager downloads the release of a package from the "url" of the SDK index
(configuration/index_all.json of the install folder) and unpacks the archive into the install
folder. This server answers

  GET /NAME.zip
      a zip archive of the folder releases/NAME beside this file: its files at the archive's root,
      with their Unix modes (the probe tools are programs); 404 when there is no such folder

on the loopback address only, at a free port:

  server.py PID

prints the port on the first line of its standard output, serves until the process PID (the
start or the test run that started it) has ended, then ends.
"""

import http.server
import io
import os
import sys
import threading
import time
import zipfile

RELEASES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "releases")


class Handler(http.server.BaseHTTPRequestHandler):

    def do_GET(self):
        name = self.path.lstrip("/")
        folder = os.path.join(RELEASES, name[:-len(".zip")])
        if not name.endswith(".zip") or "/" in name or name.startswith(".") or not os.path.isdir(folder):
            self.send_error(404, "no such release: " + self.path)
            return
        data = io.BytesIO()
        with zipfile.ZipFile(data, "w", zipfile.ZIP_DEFLATED) as archive:
            for parent, _, files in os.walk(folder):
                for file in sorted(files):
                    path = os.path.join(parent, file)
                    archive.write(path, os.path.relpath(path, folder))
        body = data.getvalue()
        self.send_response(200)
        self.send_header("Content-Type", "application/zip")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def alive(pid):
    try:
        os.kill(pid, 0)
        return True
    except ProcessLookupError:
        return False


def main(argv):
    if len(argv) != 1 or not argv[0].isdigit():
        print("usage: server.py PID", file=sys.stderr)
        return 1
    owner = int(argv[0])
    server = http.server.ThreadingHTTPServer(("127.0.0.1", 0), Handler)
    print(server.server_address[1], flush=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    while alive(owner):
        time.sleep(0.5)
    server.shutdown()
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
