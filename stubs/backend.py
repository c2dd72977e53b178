"""Stand-in for the app's backend, which cannot be had here: accounts with tokens, jobs that make one card
per poll, records and stats, in memory. The AI renderer is not rebuilt: each card is the uploaded photo."""
import json, secrets, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

accounts, tokens, jobs = {}, {}, []


def view(job):
    return {key: job[key] for key in ("id", "status", "total", "completed", "createdAt", "results")}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        account, password = body.get("account"), body.get("password")
        owner = tokens.get(self.headers.get("Authorization", "")[7:])
        if self.path == "/api/jobs" and owner:
            cards = body["cards"]
            jobs.append({"id": str(len(jobs) + 1), "owner": owner, "nickname": body["nickname"], "size": body["size"],
                         "cards": cards, "image": body["image"], "status": "processing", "total": len(cards),
                         "completed": 0, "results": [], "createdAt": time.strftime("%Y-%m-%d %H:%M:%S")})
            return self.answer(200, {"id": jobs[-1]["id"]})
        if self.path not in ("/api/auth/register", "/api/auth/login"):
            return self.answer(401, {"message": "请先登录"})
        if not account or not password:
            return self.answer(400, {"message": "账号和密码不能为空"})
        if self.path == "/api/auth/register":
            if account in accounts:
                return self.answer(409, {"message": "账号已存在"})
            accounts[account] = {"password": password, "nickname": body.get("nickname") or account}
        elif accounts.get(account, {}).get("password") != password:
            return self.answer(401, {"message": "账号或密码错误"})
        token = secrets.token_hex(16)
        tokens[token] = account
        self.answer(200, {"token": token, "user": {"account": account, "nickname": accounts[account]["nickname"]}})

    def do_GET(self):
        owner = tokens.get(self.headers.get("Authorization", "")[7:])
        mine = [job for job in jobs if job["owner"] == owner]
        count = lambda status: sum(job["status"] == status for job in mine)
        job = next((job for job in mine if self.path == "/api/jobs/" + job["id"]), None)
        if not owner:
            self.answer(401, {"message": "请先登录"})
        elif self.path == "/api/my/records":
            self.answer(200, {"items": [view(job) for job in reversed(mine)]})
        elif self.path == "/api/my/stats":
            self.answer(200, {"records": len(mine), "completed": count("done"), "processing": count("processing"),
                              "failed": count("failed"), "images": sum(len(job["results"]) for job in mine)})
        elif not job:
            self.answer(404, {"message": "任务不存在"})
        else:
            if job["completed"] < job["total"]:
                card = job["cards"][job["completed"]]
                job["results"].append({"key": card["key"], "label": card["label"], "image": "data:image/jpeg;base64," + job["image"]})
                job["completed"] += 1
            done = job["completed"] == job["total"]
            job["status"] = "done" if done else "processing"
            self.answer(200, dict(view(job), current="" if done else job["cards"][job["completed"]]["label"]))


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8000), Handler)
print(server.server_address[1], flush=True)
server.serve_forever()
