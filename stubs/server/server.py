#!/usr/bin/env python3
"""Stand-in for the app's servers (weather, content, ad config), which cannot be had here.

One HTTP server on this machine answers all of them. The app keeps each server's given URL as
its default; the setting desktopwidgets.server (see README) points the app at this server, which
serves the same paths. Each module in handlers/ holds the calls of one server: ROUTES maps a
path to a function(query, base_url) that returns (status, body); a dict or list body is sent as
JSON, bytes as they are, with the type the function names as a third item. Data files lie in
data/. Usage: server.py [port], 8731 by default.
"""
import importlib.util
import json
import pathlib
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = pathlib.Path(__file__).resolve().parent
ROUTES = {}

for path in sorted((HERE / "handlers").glob("*.py")):
    spec = importlib.util.spec_from_file_location("handlers." + path.stem, path)
    module = importlib.util.module_from_spec(spec)
    spec.loader.exec_module(module)
    ROUTES.update(module.ROUTES)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        handler = ROUTES.get(url.path)
        if handler is None:
            self.send_error(404)
            return
        base_url = "http://%s/" % self.headers.get("Host", "127.0.0.1")
        result = handler(dict(parse_qsl(url.query)), base_url)
        status, body = result[0], result[1]
        content_type = result[2] if len(result) > 2 else "application/json; charset=utf-8"
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8731
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
