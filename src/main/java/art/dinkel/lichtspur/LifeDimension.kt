/*
 * Lists eight life areas, each carrying a German display label, an emoji icon and a reflective
 * question; MicroHabit assigns each habit exactly one.
 */
package art.dinkel.lichtspur

/**
 * Constants keep declaration order in entries and values().
 */
enum class LifeDimension(val label: String, val icon: String, val prompt: String) {
    HEALTH("Körper", "💪", "Was gibt dir heute Energie statt Druck?"),
    MIND("Gedanken", "🧠", "Welcher Gedanke soll heute kleiner werden?"),
    WORK("Wirken", "🛠️", "Wo reicht ein sauberer nächster Schritt?"),
    RELATIONSHIPS("Verbindung", "🤝", "Welche Begegnung soll wärmer werden?"),
    GROWTH("Wachstum", "🌱", "Was lernst du gerade über dich?"),
    JOY("Freude", "✨", "Was darf leicht sein?"),
    ENVIRONMENT("Umfeld", "🏡", "Welche kleine Ordnung hilft dir?"),
    MEANING("Sinn", "🧭", "Woran willst du dich heute erinnern?"),
}
