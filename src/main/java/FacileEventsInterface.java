// Handler of Facile events, stored by the pages through setFacileEventHandler.
public interface FacileEventsInterface {
}
