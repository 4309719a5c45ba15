"""The content server's wallpapers (the app's SkinService, on HttpManager's base URL).

The wallpapers are the PNG files under data/wallpapers/: one folder per type, in the order of the
folders' names, each with a name.txt that holds the type's display name. Within a type the images
are numbered in the order they were added (1.png, 2.png, ...); the last one added is marked new
(gFlag 1). skin/list lists them; each image's URL points at skin/img on the server that was asked,
which serves the file.
"""
import pathlib
from urllib.parse import urlencode

WALLPAPERS = pathlib.Path(__file__).resolve().parent.parent / "data" / "wallpapers"


def types():
    """(folder, display name, image files in the order they were added) of each type."""
    for folder in sorted(p for p in WALLPAPERS.iterdir() if p.is_dir()):
        images = sorted(folder.glob("*.png"), key=lambda p: (len(p.stem), p.stem))
        yield folder.name, (folder / "name.txt").read_text(encoding="utf-8").strip(), images


def skin_list(query, base_url):
    return 200, {"data": {"list": [
        {"typename": name,
         "list": [{"img": base_url + "skin/img?" + urlencode({"type": folder, "name": image.name}),
                   "gFlag": 1 if image == images[-1] else 0} for image in images]}
        for folder, name, images in types()]}}


def skin_img(query, base_url):
    for folder, _, images in types():
        if folder == query.get("type"):
            for image in images:
                if image.name == query.get("name"):
                    return 200, image.read_bytes(), "image/png"
    return 404, {"code": 404, "message": "no such wallpaper"}


ROUTES = {
    "/skin/list": skin_list,
    "/skin/img": skin_img,
}
