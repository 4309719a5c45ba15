"""The ad config server (FetchADJobService and FetchAdService, path json/conf.json).

The config is data/adconf/conf.json, one whole number per key; this app reads ScreenRecording, the
seconds that it must have been in the background before coming back shows a full-screen ad. The file is read on every call, so an edit is served at once;
last_update is the time the file was last changed (Beijing time).
"""
import datetime
import json
import pathlib

CONF = pathlib.Path(__file__).resolve().parent.parent / "data" / "adconf" / "conf.json"
BEIJING_TIME = datetime.timezone(datetime.timedelta(hours=8))


def conf(query, base_url):
    data = json.loads(CONF.read_text(encoding="utf-8"))
    changed = datetime.datetime.fromtimestamp(CONF.stat().st_mtime, BEIJING_TIME)
    data["last_update"] = changed.strftime("%Y-%m-%d %H:%M:%S")
    return 200, {"code": 0, "msg": "success", "data": data}


ROUTES = {"/json/conf.json": conf}
