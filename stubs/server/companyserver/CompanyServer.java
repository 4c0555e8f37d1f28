/*
 * Stand-in for the company server that TIPS posts to (preference "server", host:port): the real
 * one can't be had. It is no part of the app. It listens on 127.0.0.1, takes the app's form posts
 * (ISO-8859-1, field "accion" names the action, "id" is the device) and answers with the XML
 * envelope the app reads: the first <Registro> holds resultado (0 = OK), codigo, descripcion,
 * mensaje and the action's fields. Its data live in an in-memory H2 database, loaded from
 * seed.sql beside this file at every start. getConsulta runs the app's own SELECT text as a
 * user that may only read.
 */
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CompanyServer {

	private static final AtomicInteger DBS = new AtomicInteger();
	private final HttpServer http;
	private final Connection db, reader;

	private CompanyServer(int port) throws IOException, SQLException {
		String url = "jdbc:h2:mem:company" + DBS.incrementAndGet();
		db = DriverManager.getConnection(url, "sa", "");
		try (Statement s = db.createStatement()) {
			s.execute("RUNSCRIPT FROM 'classpath:/companyserver/seed.sql'");
			s.execute("CREATE USER reader PASSWORD 'reader'");
			s.execute("GRANT SELECT ON SCHEMA PUBLIC TO reader");
		}
		reader = DriverManager.getConnection(url, "reader", "reader");
		reader.setReadOnly(true);
		db.setAutoCommit(false);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with fresh seed data on 127.0.0.1:port (0 = a free port). */
	public static CompanyServer start(int port) {
		try {
			return new CompanyServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The database, for a test to look at or set up rows. */
	public Connection db() {
		return db;
	}

	public void stop() {
		http.stop(0);
		try {
			reader.close();
			db.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		CompanyServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 6002);
		System.out.println("Company server stand-in on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		String accion = p.getOrDefault("accion", "").matches("\\w+") ? p.get("accion") : "error";
		String reply;
		synchronized (this) {
			try {
				reply = "<" + accion + ">" + act(accion, p) + "</" + accion + ">";
				db.commit();
			} catch (Exception e) {
				try {
					db.rollback();
				} catch (SQLException ignored) {
				}
				reply = accion.equals("getConsulta") || accion.equals("getCodAlt")
						? "<Consulta error=\"1\">" + reg(1, "-1", "", e.getMessage(), "") + "</Consulta>"
						: "<error>" + reg(1, "", "", e.getMessage(), "") + "</error>";
			}
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	/** Does the action's work and gives the reply's body: its Registro elements. */
	private String act(String accion, Map<String, String> p) throws Exception {
		String id = p.getOrDefault("id", "");
		switch (accion) {
		case "Registrar":
			if (p.getOrDefault("nombre", "").trim().isEmpty()) {
				return reg(1, "", "", "A name is needed to register", "");
			}
			update("MERGE INTO dispositivos(id,nombre) KEY(id) VALUES(?,?)", id, p.get("nombre"));
			return reg(0, id, p.get("nombre"), "Device " + id + " registered as " + p.get("nombre"), "");
		case "getPermParam":
			return query("SELECT nombre FROM dispositivos WHERE id=?", id).isEmpty()
					? reg(5, "", "", "Device " + id + " is not registered", "")
					: reg(0, "", "", "", "");
		case "getInfoCte":
		case "getInfoCte2":
			return found(query("SELECT numero AS codigo,nombre AS descripcion,* FROM clientes"
					+ " WHERE CAST(numero AS VARCHAR)=TRIM(?)", p.get("numero")), "No customer " + p.get("numero"));
		case "getInfoProv":
			return found(query("SELECT numero AS codigo,nombre AS descripcion,* FROM proveedores WHERE numero=?",
					p.get("numero")), "No vendor " + p.get("numero"));
		case "editCliente": {
			String n = p.get("numero");
			if (Long.parseLong(n) < 0) {
				n = query("SELECT COALESCE(MAX(numero),0)+1 AS n FROM clientes").replaceAll("\\D", "");
				update("INSERT INTO clientes(numero,nombre) VALUES(?,?)", n, p.get("nombre"));
			}
			if (update("UPDATE clientes SET nombre=?,direccion=?,num_ext=?,num_int=?,colonia=?,ciudad=?,estado=?,"
					+ "codigopostal=?,telefono=?,rfc=?,curp=?,email=?,contacto1=? WHERE numero=?", p.get("nombre"),
					p.get("direccion"), p.get("noext"), p.get("noint"), p.get("colonia"), p.get("ciudad"),
					p.get("estado"), p.get("codigop"), p.get("telefono"), p.get("rfc"), p.get("curp"),
					p.get("email"), p.get("contacto1"), n) == 0) {
				return reg(1, n, "", "No customer " + n, "");
			}
			return reg(0, n, p.get("nombre"), "Customer " + n + " saved", "");
		}
		case "editEmbarcarA":
			if (update("UPDATE clientes SET embarcara=?,direccione=?,num_extemb=?,num_intemb=?,ciudade=?,"
					+ "coloniaemb=?,cpe=?,estadoe=?,viae=? WHERE numero=?", p.get("nombre"), p.get("direccion"),
					p.get("noext"), p.get("noint"), p.get("ciudad"), p.get("colonia"), p.get("codigop"),
					p.get("estado"), p.get("via"), p.get("numero")) == 0) {
				return reg(1, p.get("numero"), "", "No customer " + p.get("numero"), "");
			}
			return reg(0, p.get("numero"), p.get("nombre"), "Shipping data saved", "");
		case "getPrecio":
			return found(item(p.get("codigo"), null), "No item " + p.get("codigo"));
		case "getInfoArt":
		case "getInvFis":
			return found(item(p.get("codigo"), store(p.get("tienda"))), "No item " + p.get("codigo"));
		case "setInvFis": {
			String t = store(p.get("tienda")), c = code(p.get("codigo"));
			if (c == null) {
				return reg(1, "", "", "No item " + p.get("codigo"), "");
			}
			double q = Double.parseDouble(p.get("existenciaf")) * mult(p.get("codigo"));
			if (update("UPDATE " + t + " SET exisfis=CASE WHEN exisfis<0 THEN 0 ELSE exisfis END+? WHERE codigo=?",
					q, c) == 0) {
				update("INSERT INTO " + t + "(codigo,existencia,exisfis) VALUES(?,0,?)", c, q);
			}
			return reg(0, c, "", "Count saved", "");
		}
		case "getCodAlt": {
			String rows = query("SELECT ca.codalt,ca.unidad,ca.mult,m.mult_art,m.precio,m.precio2,m.precio3,m.precio4,"
					+ "m.precio5,m.rup_p1,m.rup_p2,m.rup_p3,m.rup_p4,m.rup_p5 FROM codalt ca JOIN mnlus m "
					+ "ON m.codigo=ca.codigo WHERE ca.codigo=? ORDER BY ca.mult", p.get("codigo"));
			StringBuilder b = new StringBuilder();
			for (String r : rows.split("</Registro>")) {
				if (r.isEmpty()) {
					continue;
				}
				double mult = num(r, "mult");
				int level = 0; // the first price break that the presentation's quantity has not reached
				while (level < 5 && mult >= num(r, "rup_p" + (level + 1))) {
					level++;
				}
				level = level == 5 ? 0 : level;
				double price = num(r, level == 0 ? "precio" : "precio" + (level + 1));
				b.append("<Registro><codalt>").append(text(r, "codalt")).append("</codalt><unidad>")
						.append(text(r, "unidad")).append("</unidad><mult>").append(mult).append("</mult><noprecio>")
						.append(level).append("</noprecio><precio>").append(price * mult).append("</precio><prec_x_mr>")
						.append(price * num(r, "mult_art")).append("</prec_x_mr></Registro>");
			}
			return b.length() > 0 ? b.toString() : reg(1, "-1", "", "No alternate codes for " + p.get("codigo"), "");
		}
		case "getConsulta": {
			try (Statement s = reader.createStatement()) {
				String rows = rows(s.executeQuery(p.get("consulta")));
				if (rows.isEmpty()) {
					throw new SQLException("No records");
				}
				return rows;
			}
		}
		case "sendDocVtaRuta": {
			Element doc = xml(p.get("xml"));
			long numdoc = insert("INSERT INTO docvta(tienda,dispositivo,numcte,referencia,nota1,nota2,nota3) "
					+ "VALUES(?,?,?,?,?,?,?)", p.get("tienda"), id, doc.getAttribute("numcte"),
					doc.getAttribute("referencia"), doc.getAttribute("nota1"), doc.getAttribute("nota2"),
					doc.getAttribute("nota3"));
			NodeList l = doc.getElementsByTagName("Registro");
			for (int i = 0; i < l.getLength(); i++) {
				Element r = (Element) l.item(i);
				update("INSERT INTO docvta_det(numdoc,recno,codigo,codsol,cantidad,mult,importe) VALUES(?,?,?,?,?,?,?)",
						numdoc, v(r, "recno"), v(r, "codigo"), v(r, "codsol"), v(r, "cantidad"), v(r, "mult"),
						v(r, "importe"));
			}
			return reg(0, "" + numdoc, "", "Document " + numdoc + " received", "<numdoc>" + numdoc + "</numdoc>");
		}
		case "sendDocRecMcia": {
			Element doc = xml(p.get("xml"));
			String t = store(p.get("tienda"));
			long numdoc = insert("INSERT INTO recmcia(tienda,dispositivo,numprov,referencia) VALUES(?,?,?,?)",
					p.get("tienda"), id, doc.getAttribute("numprov"), doc.getAttribute("referencia"));
			NodeList l = doc.getElementsByTagName("Registro");
			for (int i = 0; i < l.getLength(); i++) {
				Element r = (Element) l.item(i);
				update("INSERT INTO recmcia_det(numdoc,recno,codigo,cantidad) VALUES(?,?,?,?)", numdoc,
						v(r, "recno"), v(r, "codigo"), v(r, "cantidad"));
				move(t, v(r, "codigo"), Double.parseDouble(v(r, "cantidad")) * mult(v(r, "codigo")));
			}
			return reg(0, "" + numdoc, "", "Reception " + numdoc + " received", "<numdoc>" + numdoc + "</numdoc>");
		}
		case "CargaRuta": {
			Element doc = xml(p.get("xml"));
			String from = store(doc.getAttribute("tiendao")), to = store(doc.getAttribute("tiendad"));
			NodeList l = doc.getElementsByTagName("Registro");
			for (int i = 0; i < l.getLength(); i++) {
				Element r = (Element) l.item(i);
				double q = Double.parseDouble(v(r, "cantidad")) * Double.parseDouble(v(r, "mult"));
				move(from, v(r, "codigo"), -q);
				move(to, v(r, "codigo"), q);
			}
			return reg(0, "", "", l.getLength() + " lines moved from store " + doc.getAttribute("tiendao")
					+ " to store " + doc.getAttribute("tiendad"), "");
		}
		case "getDocVtaRuta": {
			StringBuilder docs = new StringBuilder();
			int n = 0;
			try (PreparedStatement s = prepare("SELECT numdoc,status,numcte,referencia,fecha FROM docvta WHERE tienda=?"
					+ " AND fecha BETWEEN ? AND ? AND (?<0 OR numdoc=?) ORDER BY numdoc", p.get("tienda"),
					p.get("codalt").trim(), p.get("xml").trim(), p.get("numdoc"), p.get("numdoc"));
					ResultSet rs = s.executeQuery()) {
				for (; rs.next(); n++) {
					docs.append("<docGral numdoc=\"").append(rs.getLong(1)).append("\" status=\"").append(rs.getInt(2))
							.append("\" numcte=\"").append(rs.getInt(3)).append("\" referencia=\"")
							.append(clean(rs.getString(4)).replace("\"", "'")).append("\" fechaent=\"")
							.append(rs.getDate(5)).append("\">")
							.append(query("SELECT d.codigo,d.codsol,d.mult,d.cantidad,d.importe,COALESCE(m.descripcion,'')"
									+ " AS descrip,v.numero AS salesman FROM docvta_det d JOIN docvta h ON h.numdoc=d.numdoc"
									+ " LEFT JOIN mnlus m ON CAST(m.codigo AS VARCHAR)=d.codigo LEFT JOIN dispositivos v"
									+ " ON v.id=h.dispositivo WHERE d.numdoc=? ORDER BY d.recno", rs.getLong(1))
									.replace("Registro>", "item>"))
							.append("</docGral>");
				}
			}
			return reg(0, "", "", n + " documents", "<xml><docs num_docs=\"" + n + "\">" + docs + "</docs></xml>");
		}
		default:
			return reg(1, "", "", "Unknown action " + accion, "");
		}
	}

	/** The item that a typed code names (its own code, else an alternate code), with its prices. */
	private String item(String typed, String store) throws SQLException {
		return query("SELECT m.codigo,?1 AS codsol,m.descripcion,m.imps_tasa AS factorimps,x.mult,m.mult_art,"
				+ "m.precio AS precio1,m.precio2,m.precio3,m.precio4,m.precio5,m.rup_p1,m.rup_p2,m.rup_p3,m.rup_p4,"
				+ "m.rup_p5,m.ultimocosto1,m.ultimocosto2,m.ultimocosto3,m.fechap1,m.fechap2,m.fechap3,m.unidad,"
				+ "m.localizacion AS loc,m.proveedor1,m.proveedor2,m.proveedor3,"
				+ (store == null ? "m.existencia,-1 AS exisfis FROM "
						: "COALESCE(i.existencia,0) AS existencia,COALESCE(i.exisfis,-1) AS exisfis FROM ")
				+ "(SELECT codigo,1 AS mult,0 AS o FROM mnlus WHERE CAST(codigo AS VARCHAR)=?1 UNION ALL "
				+ "SELECT codigo,mult,1 FROM codalt WHERE codalt=?1) x JOIN mnlus m ON m.codigo=x.codigo "
				+ (store == null ? "" : "LEFT JOIN " + store + " i ON i.codigo=m.codigo ")
				+ "ORDER BY x.o LIMIT 1", typed);
	}

	/** The item's own code for a typed code, or null. */
	private String code(String typed) throws SQLException {
		String r = item(typed, null);
		return r.isEmpty() ? null : text(r, "codigo");
	}

	private double mult(String typed) throws SQLException {
		return num(item(typed, null), "mult");
	}

	/** Adds q (negative: takes it away) to the stock of a typed code's item in a store's table. */
	private void move(String store, String typed, double q) throws SQLException {
		String c = code(typed);
		if (c == null) {
			throw new SQLException("No item " + typed);
		}
		if (update("UPDATE " + store + " SET existencia=existencia+? WHERE codigo=?", q, c) == 0) {
			update("INSERT INTO " + store + "(codigo,existencia) VALUES(?,?)", c, q);
		}
	}

	/** A store's stock table; the store number is checked to be a number. */
	private static String store(String tienda) {
		return "inve" + Integer.parseInt(tienda.trim());
	}

	private static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	private static String v(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent();
	}

	private String found(String row, String missing) {
		return row.isEmpty() ? reg(1, "", "", missing, "")
				: row.replaceFirst("<Registro>", "<Registro><resultado>0</resultado><mensaje></mensaje>");
	}

	private static String reg(int resultado, String codigo, String descripcion, String mensaje, String more) {
		return "<Registro><resultado>" + resultado + "</resultado><codigo>" + clean(codigo) + "</codigo><descripcion>"
				+ clean(descripcion) + "</descripcion><mensaje>" + clean(mensaje) + "</mensaje>" + more + "</Registro>";
	}

	/** The app reads no entities: '&' and '<' can't travel in a value. */
	private static String clean(String s) {
		return s == null ? "" : s.replace('&', ' ').replace('<', ' ');
	}

	private static String text(String row, String tag) {
		int i = row.indexOf("<" + tag + ">");
		return i < 0 ? "" : row.substring(i + tag.length() + 2, row.indexOf("</" + tag + ">", i));
	}

	private static double num(String row, String tag) {
		String t = text(row, tag);
		return t.isEmpty() ? 0 : Double.parseDouble(t);
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement s = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < values.length; i++) {
			s.setObject(i + 1, values[i]);
		}
		return s;
	}

	/** One Registro a row, its elements named by the column labels in lower case. */
	private String query(String sql, Object... values) throws SQLException {
		try (PreparedStatement s = prepare(sql, values); ResultSet rs = s.executeQuery()) {
			return rows(rs);
		}
	}

	private static String rows(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		StringBuilder b = new StringBuilder();
		while (rs.next()) {
			b.append("<Registro>");
			for (int i = 1; i <= md.getColumnCount(); i++) {
				String l = md.getColumnLabel(i).toLowerCase();
				if (b.indexOf("<" + l + ">", b.lastIndexOf("<Registro>")) < 0) {
					b.append('<').append(l).append('>').append(clean(rs.getString(i))).append("</").append(l).append('>');
				}
			}
			b.append("</Registro>");
		}
		rs.close();
		return b.toString();
	}

	private int update(String sql, Object... values) throws SQLException {
		try (PreparedStatement s = prepare(sql, values)) {
			return s.executeUpdate();
		}
	}

	private long insert(String sql, Object... values) throws SQLException {
		try (PreparedStatement s = prepare(sql, values)) {
			s.executeUpdate();
			ResultSet k = s.getGeneratedKeys();
			k.next();
			return k.getLong(1);
		}
	}
}
