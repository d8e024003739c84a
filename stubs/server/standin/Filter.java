package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The OData stand-in's filter language: comparisons FIELD op VALUE with op = "=", "eq" or "like"
 * (like = prefix), VALUE a '...' literal ('' escapes a quote) or a bare word ending at a space or
 * ")", missing = ''. "*" in a value matches any run, "?" one character, a lone "*" any non-empty
 * value. Comparisons join with "or" below "and"; "not" between two terms means "and not", before
 * one it negates it; parentheses group. Values are compared trimmed, Latin letters ignoring case,
 * a full-width colon equal to ":".
 */
abstract class Filter {

    abstract boolean matches(Map<String, String> row);

    static Filter parse(String text) {
        Parser parser = new Parser(tokens(text));
        if (parser.tokens.isEmpty()) {
            return new Filter() {
                boolean matches(Map<String, String> row) {
                    return true;
                }
            };
        }
        Filter filter = parser.or();
        if (parser.pos < parser.tokens.size()) {
            throw new IllegalArgumentException("unexpected '" + parser.tokens.get(parser.pos).text + "' in filter");
        }
        return filter;
    }

    /** Sorts rows by "COL [asc|desc], ..."; numbers as numbers; stable. */
    static void sort(List<Map<String, String>> rows, String orderBy) {
        Comparator<Map<String, String>> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            final String column = words[0];
            Comparator<Map<String, String>> c = (a, b) -> compare(a.getOrDefault(column, ""), b.getOrDefault(column, ""));
            if (words.length > 1 && words[1].equalsIgnoreCase("desc")) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            rows.sort(order);
        }
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException notBothNumbers) {
            return a.compareTo(b);
        }
    }

    static String normalize(String value) {
        return value.trim().replace('：', ':').toLowerCase(Locale.ROOT);
    }

    private static final class Token {
        final String text;
        final boolean literal;

        Token(String text, boolean literal) {
            this.text = text;
            this.literal = literal;
        }

        boolean is(String word) {
            return !literal && text.equalsIgnoreCase(word);
        }
    }

    private static List<Token> tokens(String text) {
        List<Token> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')' || c == '=') {
                tokens.add(new Token(String.valueOf(c), false));
                i++;
            } else if (c == '\'') {
                StringBuilder literal = new StringBuilder();
                i++;
                while (true) {
                    if (i >= text.length()) {
                        throw new IllegalArgumentException("unclosed quote in filter");
                    }
                    if (text.charAt(i) == '\'') {
                        if (i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                            literal.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    literal.append(text.charAt(i++));
                }
                tokens.add(new Token(literal.toString(), true));
            } else {
                int start = i;
                while (i < text.length() && !Character.isWhitespace(text.charAt(i))
                        && "()='".indexOf(text.charAt(i)) < 0) {
                    i++;
                }
                tokens.add(new Token(text.substring(start, i), false));
            }
        }
        return tokens;
    }

    private static final class Parser {
        final List<Token> tokens;
        int pos;

        Parser(List<Token> tokens) {
            this.tokens = tokens;
        }

        Token peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        boolean next(String word) {
            Token t = peek();
            if (t != null && t.is(word)) {
                pos++;
                return true;
            }
            return false;
        }

        Filter or() {
            Filter left = and();
            while (next("or")) {
                final Filter a = left, b = and();
                left = new Filter() {
                    boolean matches(Map<String, String> row) {
                        return a.matches(row) || b.matches(row);
                    }
                };
            }
            return left;
        }

        Filter and() {
            Filter left = unary();
            while (true) {
                final boolean negate;
                if (next("and")) {
                    negate = false;
                } else if (next("not")) {
                    negate = true;
                } else {
                    return left;
                }
                final Filter a = left, b = unary();
                left = new Filter() {
                    boolean matches(Map<String, String> row) {
                        return a.matches(row) && (b.matches(row) != negate);
                    }
                };
            }
        }

        Filter unary() {
            if (next("not")) {
                final Filter inner = unary();
                return new Filter() {
                    boolean matches(Map<String, String> row) {
                        return !inner.matches(row);
                    }
                };
            }
            if (next("(")) {
                Filter inner = or();
                if (!next(")")) {
                    throw new IllegalArgumentException("missing ')' in filter");
                }
                return inner;
            }
            return comparison();
        }

        Filter comparison() {
            Token field = peek();
            if (field == null || field.literal) {
                throw new IllegalArgumentException("field name expected in filter");
            }
            pos++;
            boolean like;
            if (next("=") || next("eq")) {
                like = false;
            } else if (next("like")) {
                like = true;
            } else {
                throw new IllegalArgumentException("operator expected after " + field.text);
            }
            String value = "";
            Token t = peek();
            if (t != null && (t.literal || !(t.is(")") || t.is("and") || t.is("or") || t.is("not")))) {
                value = t.text;
                pos++;
            }
            final String column = field.text;
            final String wanted = normalize(value) + (like ? "*" : "");
            final Pattern pattern = wildcard(wanted);
            return new Filter() {
                boolean matches(Map<String, String> row) {
                    String have = normalize(row.getOrDefault(column, ""));
                    if (wanted.equals("*")) {
                        return !have.isEmpty();
                    }
                    return pattern.matcher(have).matches();
                }
            };
        }

        private static Pattern wildcard(String value) {
            StringBuilder regex = new StringBuilder();
            for (char c : value.toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            return Pattern.compile(regex.toString(), Pattern.DOTALL);
        }
    }
}
