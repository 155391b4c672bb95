// Stand-in for the app's backend (which can't be had): mortgage banks and their marketing staff, and the premium agent
// registration (packages, proof-of-payment upload, the request). A request stays PENDING: nothing here changes an
// agent's payment_status. Tables: banks, bank_marketing, packages, payments, uploads.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object BankRoutes {
    private val PAYMENT_KEYS = listOf("agent_package_id", "price", "bank", "transfer_date", "bank_account_name", "bank_account_number")

    fun register() {
        route("GET", "bank") { req -> requireAgent(req); ok(StubStore.table("banks").filter { it["status"] == "ACTIVE" }) }

        route("GET", "bank/bank_marketing/{id}") { req ->
            requireAgent(req)
            StubStore.find("banks", "bank_id", req.param("id")) ?: return@route fail("Bank tidak ditemukan.")
            ok(StubStore.table("bank_marketing").filter { "${it["bank_id"]}" == req.param("id") })
        }

        route("GET", "account/get_packages") { req -> requireAgent(req); ok(StubStore.table("packages").filter { "${it["status"]}" == "1" }) }

        route("POST", "payment/insert-media") { req ->
            val agent = requireAgent(req)
            val file = req.files["file"] ?: return@route fail("File wajib diunggah.")
            if (file.bytes.isEmpty()) return@route fail("File kosong.")
            val url = storeUpload(agent, "payment", file)
            ok(mapOf("media" to url, "imagePath" to url), "Bukti pembayaran berhasil diunggah.")
        }

        route("POST", "payment/insert") { req ->
            val agent = requireAgent(req)
            if (PAYMENT_KEYS.any { req.param(it).isNullOrBlank() }) return@route fail("Data pembayaran belum lengkap.")
            val pack = StubStore.find("packages", "id", req.param("agent_package_id")) ?: return@route fail("Paket tidak ditemukan.")
            if (req.param("price") != "${pack["discount_price"] ?: pack["price"]}") return@route fail("Harga paket tidak sesuai.")
            val proof = req.param("payment_proof_image")
            if (proof.isNullOrBlank() || StubStore.table("uploads").none { "${StubServer.baseUrl}${it["path"]}" == proof })
                return@route fail("Bukti pembayaran belum diunggah.")
            val payments = StubStore.table("payments")
            if (payments.any { "${it["agent_id"]}" == "${agent["agent_id"]}" && it["status"] == "PENDING" })
                return@route fail("Pendaftaran anda sedang diverifikasi.")
            val row: MutableMap<String, Any?> = linkedMapOf("id" to StubStore.nextId("payments", "id"), "agent_id" to agent["agent_id"])
            PAYMENT_KEYS.forEach { row[it] = req.param(it) }
            row["payment_proof_image"] = proof
            row["status"] = "PENDING"
            row["date"] = timeText()
            payments.add(row)
            ok(message = "Pendaftaran agen premium berhasil dikirim dan menunggu verifikasi.")
        }
    }
}
