"""Lets a start script wait until the stub server answers."""

ROUTES = {"/health": lambda query, base_url: (200, {"status": "ok"})}
