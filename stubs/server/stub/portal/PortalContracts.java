// The portal stand-in's contract transactions (executive signing): contract details with the contract as a PDF, return request.
package stub.portal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Data: [pdf.contracts] (busiId -> contract row); return requests go to [pdf.returns]. */
public final class PortalContracts {

    public static void install() {
        PortalServer.register("executiveSingningService/queryESB_Q_executiveContractDetailsQuery", PortalContracts::details);
        PortalServer.register("executiveSingningService/queryESB_S_executiveContractReturn", PortalContracts::returnContract);
    }

    /** The contract of busiId for the customer named by certNo, the PDF made from its lines. */
    static Object details(PortalServer.Call call) throws PortalServer.Refusal {
        String busiId = call.param("busiId");
        Map<String, String> row = contract(busiId, call.param("certNo"));
        Map<String, String> vo = new LinkedHashMap<>();
        vo.put("contractContent", Base64.getEncoder().encodeToString(pdf(row.get("LINES").split("\\|"))));
        vo.put("contractTemplName", row.get("NAME"));
        vo.put("contractTemplNo", row.get("TEMPL_NO"));
        vo.put("busiType", row.get("BUSI_TYPE"));
        vo.put("status", row.get("STATUS"));
        vo.put("success", "true");
        vo.put("message", "");
        return vo;
    }

    static Object returnContract(PortalServer.Call call) throws PortalServer.Refusal {
        String busiId = call.param("busiId");
        contract(busiId, call.param("certNo"));
        if (PortalServer.data().value("pdf.returns", busiId) != null) {
            throw new PortalServer.Refusal("该合同已申请退回");
        }
        PortalServer.data().put("pdf.returns", busiId,
                "TRAN_TYPE=" + call.param("tranType") + "; CUS_NAME=" + call.param("cusName"));
        return Collections.emptyMap();
    }

    private static Map<String, String> contract(String busiId, String certNo) throws PortalServer.Refusal {
        Map<String, String> row = busiId == null ? null : PortalServer.data().row("pdf.contracts", busiId);
        if (row == null) {
            throw new PortalServer.Refusal("未查询到合同信息");
        }
        if (!row.get("CERT_NO").equals(certNo)) {
            throw new PortalServer.Refusal("证件号码与合同不符");
        }
        return row;
    }

    /** A one-page PDF (Helvetica) showing the lines, made at run time. */
    static byte[] pdf(String[] lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.trim().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
