/*
 * Builds the workout and logging text shown to users in English or Spanish. Each method picks its
 * wording from a language code read once from the default locale. Every method has three branches:
 * "EN" and any language other than "ES" produce the same English text, and "ES" produces Spanish.
 * The numbers passed in are inserted unchanged between fixed phrases.
 */
package com.Solrovik.crossfitfeeds.utils;

import java.util.Locale;

public class UtilsLanguage {

    /**
     * Set once by the static initializer when the class loads, so a locale change later in the
     * process is not picked up.
     */
    private static String language = "EN";

    static {
        // Locale.US upper-cases the code itself, so "es" becomes "ES" regardless of the device
        // locale.
        language = Locale.getDefault().getLanguage().toUpperCase(Locale.US);
    }

    /**
     * Example: ("M", 30, 80) in English gives "LOGGING FOR M, 30 80". Sex, age and weight are
     * joined as given, with no units added.
     */
    public static String getLoggingForString(String sex, int age, int weight) {
        if (language.equals("EN")) {
            return "LOGGING FOR " + sex + ", " + age + " " + weight;
        } else if (language.equals("ES")) {
            return "CARGANDO PARA " + sex + ", " + age + " " + weight;
        } else {
            return "LOGGING FOR " + sex + ", " + age + " " + weight;
        }
    }

    /**
     * Same layout as the logging string, with a different leading phrase, for example "LOGGED ON
     * M, 30 80".
     */
    public static String getLoggedOnString(String sex, int age, int weight) {
        if (language.equals("EN")) {
            return "LOGGED ON " + sex + ", " + age + " " + weight;
        } else if (language.equals("ES")) {
            return "CARGADO EL " + sex + ", " + age + " " + weight;
        } else {
            return "LOGGED ON " + sex + ", " + age + " " + weight;
        }
    }

    /**
     * Takes no count and only labels the workout as timed. The StringBuilder holds one fixed
     * phrase per language.
     */
    public static String getFreeRoundsDescription() {
        StringBuilder description = new StringBuilder();
        if (language.equals("EN")) {
            description
                    .append("For Time:");
            return description.toString();
        } else if (language.equals("ES")) {
            description
                    .append("Por Tiempo:");
            return description.toString();
        } else {
            description
                    .append("For Time:");
            return description.toString();
        }
    }

    /**
     * Example: 5 in English gives "Finish 5 rounds for time of: ". The trailing space lets callers
     * append the exercise list directly. The Spanish text keeps the word "rounds".
     */
    public static String getRepRoundsDescription(int amount) {
        StringBuilder description = new StringBuilder();
        if (language.equals("EN")) {
            description
                    .append("Finish")
                    .append(" ")
                    .append(amount)
                    .append(" ")
                    .append("rounds for time of:")
                    .append(" ");
            return description.toString();
        } else if (language.equals("ES")) {
            description
                    .append("Terminar")
                    .append(" ")
                    .append(amount)
                    .append(" ")
                    .append("rounds por tiempo, de:")
                    .append(" ");
            return description.toString();
        } else {
            description
                    .append("Finish")
                    .append(" ")
                    .append(amount)
                    .append(" ")
                    .append("rounds for time of:")
                    .append(" ");
            return description.toString();
        }
    }

    /**
     * Time is in minutes. Example: 20 gives "AMRAP - As many rounds as possible in 20 minutes, of:
     * ", with a trailing space for the appended exercises.
     */
    public static String getAmrapDescription(int time) {
        StringBuilder description = new StringBuilder();
        if (language.equals("EN")) {
            description
                    .append("AMRAP - As many rounds as possible in")
                    .append(" ")
                    .append(time)
                    .append(" ")
                    .append("minutes, of:")
                    .append(" ");
            return description.toString();
        } else if (language.equals("ES")) {
            description
                    .append("AMRAP - Mayor cantidad posible de rounds en")
                    .append(" ")
                    .append(time)
                    .append(" ")
                    .append("minutos, de:")
                    .append(" ");
            return description.toString();
        } else {
            description
                    .append("AMRAP - As many rounds as possible in")
                    .append(" ")
                    .append(time)
                    .append(" ")
                    .append("minutes, of:")
                    .append(" ");
            return description.toString();
        }
    }

    /**
     * Builds a sentence from work seconds, rest seconds and round count, in that order. Example:
     * (40, 20, 8) gives "WOD TYPE - STATIONS: 40 seconds working, 20 seconds rest. 8 Rounds." The
     * parameter named set fills the rest-seconds slot.
     */
    public static String getStationsDescription(int working, int set, int round) {
        StringBuilder description = new StringBuilder();
        if (language.equals("EN")) {
            description
                    .append("WOD TYPE - STATIONS:")
                    .append(" ")
                    .append(working)
                    .append(" ")
                    .append("seconds working,")
                    .append(" ")
                    .append(set)
                    .append(" ")
                    .append("seconds rest.")
                    .append(" ")
                    .append(round)
                    .append(" ")
                    .append("Rounds.");
            return description.toString();
        } else if (language.equals("ES")) {
            description
                    .append("Tipo de WOD - ESTACIONES:")
                    .append(" ")
                    .append(working)
                    .append(" ")
                    .append("segundos de trabajo,")
                    .append(" ")
                    .append(set)
                    .append(" ")
                    .append("segundos de descanso.")
                    .append(" ")
                    .append(round)
                    .append(" ")
                    .append("Rounds.");
            return description.toString();
        } else {
            description
                    .append("WOD TYPE - STATIONS:")
                    .append(" ")
                    .append(working)
                    .append(" ")
                    .append("seconds working,")
                    .append(" ")
                    .append(set)
                    .append(" ")
                    .append("seconds rest.")
                    .append(" ")
                    .append(round)
                    .append(" ")
                    .append("Rounds.");
            return description.toString();
        }
    }

    /**
     * Time is the total number of minutes. Example: 12 gives "WOD TYPE EMOTM - Finish in 1 minute,
     * for 12 minutes ( Rest time left to complete the minute )." No trailing space is added here,
     * unlike the round and AMRAP texts.
     */
    public static String getEMOTMDescription(int time) {
        StringBuilder description = new StringBuilder();
        if (language.equals("EN")) {
            description
                    .append("WOD TYPE EMOTM - Finish in 1 minute, for")
                    .append(" ")
                    .append(time)
                    .append(" ")
                    .append("minutes ( Rest time left to complete the minute ).");
            return description.toString();
        } else if (language.equals("ES")) {
            description
                    .append("Tipo de WOD EMOTM - Terminar en 1 minuto, durante")
                    .append(" ")
                    .append(time)
                    .append(" ")
                    .append("minutos ( Descansar el tiempo restante hasta completar el minuto ).");
            return description.toString();
        } else {
            description
                    .append("WOD TYPE EMOTM - Finish in 1 minute, for")
                    .append(" ")
                    .append(time)
                    .append(" ")
                    .append("minutes ( Rest time left to complete the minute ).");
            return description.toString();
        }
    }
}
