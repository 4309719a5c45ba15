"""The weather server (MainService's WeatherService, base path /WeatherService/).

It knows the cities of data/weather/cities.json and their climate by month. A city lookup answers
the city nearest to the point "lat,lon", within MAX_KM, or an empty list. A city's weather on a
day comes from its normals for that date (interpolated between months) and a variation drawn from
the city's key and the date, so that it changes from day to day and city to city but every call
about the same day agrees; the current conditions follow the hour of the day in the city (Beijing
time). Every call must carry appKey, timestamp and sign as the app's HttpSignUtil makes them (MD5
of the parameters sorted by name, "k=v&...&secret=SECRET"); others get 401.
"""
import calendar
import datetime
import hashlib
import json
import math
import pathlib
import random

CITIES = json.loads((pathlib.Path(__file__).resolve().parent.parent / "data" / "weather" / "cities.json")
                    .read_text(encoding="utf-8"))["cities"]
APP_KEY = "desktopwidgets"
SECRET = "dw-weather-2020"
MAX_KM = 150
BEIJING_TIME = datetime.timezone(datetime.timedelta(hours=8))
DIRECTIONS = ["北", "东北", "东", "东南", "南", "西南", "西", "西北"]
NIGHT_CODES = {1: 33, 3: 35, 6: 38}


def signed(call):
    def checked(query, base_url):
        text = "".join("%s=%s&" % (k, query[k]) for k in sorted(query) if k != "sign") + "secret=" + SECRET
        if (query.get("appKey") != APP_KEY or "timestamp" not in query
                or query.get("sign") != hashlib.md5(text.encode("utf-8")).hexdigest()):
            return 401, {"code": 401, "message": "missing or wrong sign"}
        return call(query)
    return checked


def km_between(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 6371 * 2 * math.asin(math.sqrt(a))


def normal(values, date):
    """A monthly normal (taken as the value of mid-month) at the given date."""
    month = date.month - 1 + (date.day - 15) / calendar.monthrange(date.year, date.month)[1]
    i = math.floor(month)
    return values[i % 12] + (values[(i + 1) % 12] - values[i % 12]) * (month - i)


def day_weather(city, date):
    rng = random.Random("%s/%s" % (city["key"], date.isoformat()))
    shift = rng.gauss(0, 2.5)
    wet = rng.random() < normal(city["wetDays"], date) / 30.4
    high = normal(city["high"], date) + shift - (2 if wet else 0)
    low = min(normal(city["low"], date) + shift + rng.uniform(-1, 1), high - 1)
    wind = city["wind"] * rng.uniform(0.4, 1.8)
    wind_from = city["windFrom"] if rng.random() < 0.6 else rng.choice(DIRECTIONS)
    r = rng.random()
    if wet:
        code, text = ((22, "雪") if high <= 1 else (29, "雨夹雪") if low <= 0
                      else (15, "雷阵雨") if high >= 26 and r < 0.4 else (12, "阵雨") if r < 0.7 else (18, "雨"))
    else:
        code, text = ((30, "炎热") if high >= 35 else (31, "严寒") if low <= -20 else (32, "大风") if wind >= 39
                      else (1, "晴") if r < 0.4 else (3, "晴间多云") if r < 0.65 else (6, "多云") if r < 0.85
                      else (8, "阴") if r < 0.95 else (11, "雾"))
    return {"high": round(high, 1), "low": round(low, 1), "wind": wind, "windFrom": wind_from,
            "code": code, "text": text}


def city_of(query):
    return next((c for c in CITIES if c["key"] == query.get("locationKey")), None)


@signed
def geoposition(query):
    try:
        lat, lon = (float(v) for v in query["q"].split(","))
    except (KeyError, ValueError):
        return 400, {"code": 400, "message": "q must be lat,lon"}
    km, nearest = min((km_between(lat, lon, c["lat"], c["lon"]), c["key"]) for c in CITIES)
    return 200, {"data": [{"key": nearest}] if km <= MAX_KM else []}


@signed
def current_conditions(query):
    city = city_of(query)
    if city is None:
        return 404, {"code": 404, "message": "unknown locationKey"}
    now = datetime.datetime.now(BEIJING_TIME)
    today = day_weather(city, now.date())
    hour = now.hour + now.minute / 60
    # 0 at 5 o'clock, the coolest hour, rising to 1 at 14 o'clock, the warmest, and back.
    warmth = ((1 - math.cos(math.pi * (hour - 5) / 9)) / 2 if 5 <= hour <= 14
              else (1 + math.cos(math.pi * ((hour - 14) % 24) / 15)) / 2)
    code = NIGHT_CODES.get(today["code"], today["code"]) if hour < 6 or hour >= 19 else today["code"]
    return 200, {"data": [{
        "weatherText": today["text"],
        "weatherIcon": code,
        "temperature": {"metric": {"value": round(today["low"] + (today["high"] - today["low"]) * warmth, 1)}},
        "wind": {"direction": {"localized": today["windFrom"]},
                 "speed": {"metric": {"value": round(today["wind"] * (0.7 + 0.6 * warmth), 1)}}},
    }]}


@signed
def daily_forecasts(query):
    city = city_of(query)
    if city is None:
        return 404, {"code": 404, "message": "unknown locationKey"}
    span = query.get("day", "5day")
    if not (span.endswith("day") and span[:-3].isdigit() and 1 <= int(span[:-3]) <= 15):
        return 400, {"code": 400, "message": "day must be 1day to 15day"}
    degrees = (lambda c: c) if query.get("metric", "true") == "true" else (lambda c: round(c * 9 / 5 + 32, 1))
    today = datetime.datetime.now(BEIJING_TIME).date()
    days = [day_weather(city, today + datetime.timedelta(days=n)) for n in range(int(span[:-3]))]
    return 200, {"data": {"dailyForecasts": [
        {"temperature": {"minimum": {"value": degrees(d["low"])}, "maximum": {"value": degrees(d["high"])}}}
        for d in days]}}


ROUTES = {
    "/WeatherService/locations/geoposition": geoposition,
    "/WeatherService/currentconditions": current_conditions,
    "/WeatherService/forecasts/daily": daily_forecasts,
}
