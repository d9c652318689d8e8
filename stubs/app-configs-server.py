#!/usr/bin/env python3
# Replacement for the app's configs server (no such service is reachable here): serves the given
# AppConfigs JSON file (keys as model/AppConfigs.kt names them) at GET /app_configs.json on
# 127.0.0.1, where ApiService's base-URL setting points.
# Usage: python3 stubs/app-configs-server.py [CONFIG_FILE] [PORT]   (defaults: app_configs.json beside this script, 8088)
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

CONFIG_FILE = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "app_configs.json")
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 8088


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/app_configs.json":
            self.send_error(404)
            return
        with open(CONFIG_FILE, "rb") as f:  # read on each request, so edits show at once
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("Serving %s at http://127.0.0.1:%d/app_configs.json" % (CONFIG_FILE, PORT), flush=True)
    HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
