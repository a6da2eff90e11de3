/*
 * Supplies user-facing text in English, French or Dutch. The constructor gathers the three string
 * tables into messages by language index and picks localeIndex once from the device locale.
 * getString then indexes that row by message id, so the three arrays must keep the same order and
 * length. getErrorMessage holds its texts inline per language, uses English for a language without
 * its own entry, and returns an empty string for ids it does not know. getWaitMessage chooses only
 * between French and English.
 */
package unnamed;

public final class LocalizedStrings
{
    /**
     * These constants serve both as row indexes into messages and as the values detectLocaleIndex
     * returns.
     */
    private static final int ENGLISH_MESSAGES = 0;  
    private static final int FRENCH_MESSAGES = 1; 
    private static final int DUTCH_MESSAGES = 2;

    /**
     * Positions are the message ids (0 Ok, 1 Cancel, 2 Retry, and so on), so a new message must go
     * at the same position in all three arrays.
     */
    private final String [] english =
    {            
        "Ok",
        "Cancel",
        "Retry",
        "Connecting to ",
        "Couldn't connect to Network. Do you want to try again?",
        "Loading data... Please wait.",
        "Please wait.",
        "Couldn't find a network provider.",
        "Choose a network provider.",
        "No SIM card detected.",
        "Cannot connect to the network, the phone is in offline mode.",        
        "An error occurred while communicating with the server. Try again later or contact technical support if the problem persists.",
        "A new version of the Nexora player must be installed. Download it now?",
        "An update is available for the Nexora player. Download the update?",
        "The Nexora player might require an update. Check for updates?",
        "A valid certificate is needed to use this application. Request a certificate?"
    };
    
    private final String [] french =
    {
        "Ok",
        "Annuler",
        "Réessayer",
        "Connexion au point d'accès ",
        "Impossible de se connecter au réseau. Réessayer?",
        "Chargement des données... Veuillez patienter.",
        "Veuillez patienter.",
        "Aucun fournisseur d'accès réseau n'a été trouvé.",
        "Choisissez un fournisseur d'accès réseau.",
        "Aucune carte SIM n'a été détectée.",
        "Impossible de se connecter, le téléphone est en mode hors connexion.",
        "Une erreur est survenue lors de la communication avec le serveur. Réessayez plus tard ou contactez votre opérateur si le problème persiste.",
        "Une nouvelle version du player Nexora doit être installée. Voulez-vous la télécharger?",
        "Une mise à jour du player Nexora est disponible. Voulez-vous la télécharger?",
        "Une mise à jour du player Nexora est peut-être nécessaire. Se connecter au réseau pour trouver une mise à jour?",
        "Un certificat valide est nécessaire pour utiliser cette application. Une connexion au serveur va être établie pour obtenir un certificat."
    };
    
    private final String [] dutch =
    {
        "Ok",
        "Stop",
        "opnieuw",
        "Verbinden ",
        "Verbinding met het netwerk was niet mogelijk. Wilt u het opnieuw proberen?",
        "Laden... Een moment aub.",
        "Een moment aub.",
        "Kon geen netwerk provider vinden.",
        "Kies een toegangspunt.",
        "Er is geen Sim-kaart gevonden.",
        "Kan geen verbinding met het netwerk krijgen, de telefoon staat offline.",
        "Er is een fout opgetreden tijdens communicatie met de server. Probeer het later nog eens of neem contact op met Klantenservice indien het probleem zich voor blijft doen.",
        "Er dient een nieuwe versie van de Velora Stream applicatie geinstalleerd te worden. Wilt u toegang tot de download pagina?",
        "Er is een update van de Velora Stream applicatie beschikbaar. Wilt u de update downloaden?",
        "De Velora Stream applicatie vereist een update. Check de nieuwe update?",
        "Er is een geldig certificaat nodig om de applicatie te gebruiken. Wilt u een certificaat opvragen?"
    };
    
    /**
     * Fixed at construction; a later change of device locale does not affect an existing instance.
     */
    public final int localeIndex;
    
    /**
     * Rows are languages in the order of the constants above, and columns are getString ids.
     */
    public final String [][] messages;
    
    public LocalizedStrings()
    {
        messages = new String[3][];
        messages[ENGLISH_MESSAGES] = english;
        messages[FRENCH_MESSAGES] = french;
        messages[DUTCH_MESSAGES] = dutch;

        localeIndex = detectLocaleIndex();
    }
    
    /**
     * An id outside the row throws ArrayIndexOutOfBoundsException; with a French locale
     * getString(2) returns the French retry label.
     */
    public final String getString(final int id)
    {
        return messages[localeIndex][id];
    }
    
    /**
     * Uses its own id numbering, unrelated to array positions: getString(6) is the wait text,
     * while getErrorMessage(6) asks whether to retry after a server error.
     */
    public final String getErrorMessage(final int id)
    {
        switch (localeIndex)
        {
            case FRENCH_MESSAGES:
            {
                switch (id)
                {
                    case 6:     
                    {
                        return "Une erreur est survenue lors de la communication avec le serveur. Voulez-vous réessayer?"; 
                    }
                    case 7:     
                    {
                        return "Cette application n'est pas certifiée. Contactez le fournisseur de cette application.";
                    }
                    case 8:     
                    {
                        return "L'application semble corrompue. Veuillez la réinstaller.";
                    }
                    case 9:     
                    {
                        return "Cette application nécessite une version plus récente du player Nexora.";
                    }
                    case 10:    
                    {
                        return "Le certificat obtenu est invalide. Réessayez plus tard ou contactez votre opérateur si le problème persiste.";
                    }
                    case 11:    
                    {
                        return "Une erreur est survenue lors de la communication avec le serveur. Réessayez plus tard ou contactez votre opérateur si le problème persiste.";
                    }
                    case 18:    
                    {
                        return "Il n'y a pas de Point d'accès Internet de définit sur votre téléphone, le player Nexora ne peut s'exécuter.";
                    }
                }                
                
                // Only ids without a French text reach this break, and the English switch below
                // covers the same ids, so such ids end with the empty string.
                break;
            }
            case DUTCH_MESSAGES:
            {
                switch (id)
                {
                    case 6:     
                    {
                        return "Er is een fout opgetreden tijdens communicatie met de server. Wilt u het opnieuw proberen?"; 
                    }
                    case 7:     
                    {
                        return "Dit is een niet gecertificeerde applicatie. Neem contact op met uw service provider.";
                    }
                    case 8:     
                    {
                        return "De applicatie lijkt fouten te bevatten en moet opnieuw geinstalleerd worden.";
                    }
                    case 9:     
                    {
                        return "De Velora Stream applicatie vereist een nieuwere versie.";
                    }
                    case 10:    
                    {
                        return "Het ontvangen certificaat is ongeldig. Probeer het later nog eens of neem contact op met Klantenservice indien het probleem zich voor blijft doen.";
                    }
                    case 11:    
                    {
                        return "Er is een fout opgetreden tijdens communicatie met de server. Probeer het later nog eens of neem contact op met Klantenservice indien het probleem zich voor blijft doen.";
                    }
                    case 18:    
                    {
                        return "Er is geen internet toegangspunt gedefinieerd op uw toestel. De Velora Stream applicatie kan niet uitgevoerd worden.";
                    }
                }                
                
                break;
            }
        }        
        
        // Serves the English locale and is the fall-through for French and Dutch ids that matched
        // nothing above.
        switch (id)
        {
            case 6:     
            {
                return "An error occurred while communicating with the server. Try again?"; 
            }
            case 7:     
            {
                return "This is a non-certified application. Contact your service provider.";
            }
            case 8:     
            {
                return "The application appears to be corrupted and needs to be reinstalled.";
            }
            case 9:     
            {
                return "This application requires a more recent version of the Nexora player.";
            }
            case 10:    
            {
                return "The certificate received is invalid. Try again later or contact technical support if the problem persists.";
            }
            case 11:    
            {
                return "An error occurred while communicating with the server. Try again later or contact technical support if the problem persists.";
            }
            case 18:    
            {
                return "There is no Internet Access Point defined on your device. The Nexora player cannot execute.";
            }
        }                
        
        // Every id other than 6 to 11 and 18 gets an empty string, never null, in every language.
        return "";
    }                
    
    /**
     * Reads the standard Java ME microedition.locale property and keeps its first two characters:
     * "fr-FR" gives French, "nl_NL" gives Dutch, and an absent property or any other language
     * gives English.
     */
    private static int detectLocaleIndex()
    {        
        String locale = System.getProperty("microedition.locale");
        String language = (locale != null) ? locale.substring(0, 2) : null;

        if (language != null)
        {
            // Lowercasing lets an upper-case code such as "FR" match as well.
            language = language.toLowerCase();
            
            if (language.startsWith("fr"))
            {
                return FRENCH_MESSAGES;
            }
            else if (language.startsWith("nl"))
            {
                return DUTCH_MESSAGES;
            }
        }
        
        return ENGLISH_MESSAGES;
    }
    
    /**
     * Only French is special-cased, so a Dutch locale gets the English text here, while
     * getString(6) returns the wait text in all three languages.
     */
    public final String getWaitMessage()
    {
        if (localeIndex == FRENCH_MESSAGES)
        {
            return "Veuillez patienter.";
        }
        else
        {
            return "Please wait.";
        }
    }
}
