"""The content server's icon series (the app's IconService, on HttpManager's base URL).

The icons are the PNG files under data/icons/: one folder per category, in the order of the
folders' names, with a name.txt that holds the category's display name; in it one folder per
series, the folder's name being the series' id, with a name.txt that holds its style name, its
cover (cover.png) and its icons, numbered in the order they were added (1.png, 2.png, ...).
icon/index lists the categories and their series, icon/detail?seriesId= the icons of a series;
each image's URL points at icon/img on the server that was asked, which serves the file.
"""
import pathlib
from urllib.parse import urlencode

ICONS = pathlib.Path(__file__).resolve().parent.parent / "data" / "icons"


def folders(parent):
    return sorted(p for p in parent.iterdir() if p.is_dir())


def display_name(folder):
    return (folder / "name.txt").read_text(encoding="utf-8").strip()


def icons(series):
    return sorted((p for p in series.glob("*.png") if p.stem.isdigit()), key=lambda p: int(p.stem))


def find_series(series_id):
    for category in folders(ICONS):
        for series in folders(category):
            if series.name == series_id:
                return series
    return None


def img_url(base_url, series, image):
    return base_url + "icon/img?" + urlencode({"seriesId": series.name, "name": image.name})


def icon_index(query, base_url):
    return 200, {"list": [
        {"name": display_name(category),
         "series": [{"id": series.name, "style": display_name(series), "count": len(icons(series)),
                     "img": img_url(base_url, series, series / "cover.png")}
                    for series in folders(category)]}
        for category in folders(ICONS)]}


def icon_detail(query, base_url):
    series = find_series(query.get("seriesId"))
    if series is None:
        return 404, {"code": 404, "message": "no such series"}
    return 200, {"icons": [img_url(base_url, series, image) for image in icons(series)]}


def icon_img(query, base_url):
    series = find_series(query.get("seriesId"))
    images = {p.name: p for p in [series / "cover.png"] + icons(series)} if series else {}
    image = images.get(query.get("name"))
    if image is None:
        return 404, {"code": 404, "message": "no such icon"}
    return 200, image.read_bytes(), "image/png"


ROUTES = {
    "/icon/index": icon_index,
    "/icon/detail": icon_detail,
    "/icon/img": icon_img,
}
