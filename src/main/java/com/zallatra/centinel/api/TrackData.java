package com.zallatra.centinel.api;

import android.location.Location;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Date;

/**
 * Raw trip samples in parallel lists: lat, lng and speed share one index per reading, while
 * timestamp index i maps to coordinate index i*10. Stops are not serialized; getStops rebuilds
 * them.
 */
public class TrackData implements Externalizable {

    public static final long serialVersionUID = 1L;

    // Parametro para poder desestimar las coordenadas cercanas, es decir, si la distancia es menor a 200m no se elegirá.
    public static final int DISTANCE_DEADLINE = 200;
    // Parametro para poder desestimar las paradas dentro del trayecto, es decir, si la parada es menor a 90 sg se desestima.
    public static final int STOP_DEADLINE = 90;

    // hora de todos los registros de la trama
    public ArrayList<Date> t = new ArrayList<Date>();
    // todas las lat/lng de todos los registros de la trama
    public ArrayList<Double> lat = new ArrayList<Double>(), lng = new ArrayList<Double>();
    // velocidades de todos los registros en la trama
    public ArrayList<Double> speed = new ArrayList<Double>();

    // paradas de la trama
    public ArrayList<Stop> stops;


    /**
     * FUNCION QUE CALCULA LAS PARADAS DEL TRAYECTO A TRAVES DE LA DIFERENCIA DE HORAS ENTRE COORDENADAS.
     * SI LA DIFERENCIA DE HORAS ES >= STOP_DEADLINE, LA PARADA SE TOMARÁ COMO VÁLIDA.
     */
    private void getStopsFromTime (){

        try {
            if(t==null) return;

            // recorre las horas de trayecto

            for (int tms = 0; tms < t.size()-1; tms++) {

                // hora de inicio
                Date timeIni = t.get(tms);
                // hora de fin
                Date timeFin = t.get(tms+1);

                if(timeIni==null || timeFin==null) continue;

                // abs so timestamps out of order still give a positive gap.
                long diff = Math.abs(timeFin.getTime()-timeIni.getTime());
                // Whole seconds, truncated: a 90999 ms gap gives 90 and counts as a stop, 89999 ms
                // gives 89 and does not.
                long diffSeconds = diff / 1000;

                // Ten coordinates are assumed per timestamp: a gap after t[3] searches lat[30] to
                // lat[79] for the first non-zero latitude.
                if(diffSeconds>=STOP_DEADLINE){
                    // se ha encontrado una parada ...

                    // recorre las coordenadas desde 10 en 10 y busca las coordenadas a distancia de 50 de si misma.
                    // a partir de esas coordenadas válidas, la primera representará la de parada.
                    int coordinate = getCoordinatesSinceIni(tms*10,(tms*10)+50);

                    // (COORDENADA DE PARADA SE ENCONTRÓ Y VÁLIDA) Añade la parada al trayecto.
                    if(coordinate>=0 && isValidCoordinate(coordinate)){
                        // isValidCoordinate rejects points near stops already found, so the
                        // speed-based stops collected first take precedence.
                        Stop stop = new Stop();
                        stop.setLatitude(lat.get(coordinate));
                        stop.setLongitude(lng.get(coordinate));
                        stop.setDuration((int)diffSeconds);
                        stops.add(stop);
                    }

                }
            }
        } catch (Exception ex){
            // Any exception ends the scan; stops added before it stay in the list.
            ex.getMessage();
        }


    }

    /**
     * FUNCION QUE GENERA LAS PARADAS VÁLIDAS DE UN TRAYECTO. UNA PARADA SERÁ VÁLIDA SI SE CUMPLEN 2 CLAUSULAS,
     * QUE LA COORDENADA DEL TRAYECTO ES DIFERENTE A 0, Y LOS DATOS DE VELOCIDAD ESTAN A <5, LO QUE GARANTIZA
     * QUE VEHÍCULO ESTÁ A 0KM/H
     */
    private void getStopsInTrack(){
        // Each speed sample counts as one second, so a stop needs 90 consecutive samples below 5
        // and above -1; a value of -1 or below, or a missing (null) one, breaks a run.
        if(speed==null) return;

        // recorre la velocidad de la trama
        int pos = 0;
        while (pos<speed.size()) {
            // si la velocidad actual pasa la condicion de 0 pero no es de error
            if(speed.get(pos)!=null && speed.get(pos)<5 && speed.get(pos) > -1){
                // empieza una parada
                int sec = 0;
                int posI = pos;
                // mientras cumpla la condicion y no sea el fin de velocidades
                while(posI<speed.size() && speed.get(posI)!=null && speed.get(posI)<5 && speed.get(posI)>-1){
                    posI ++;
                    sec ++;
                }
                // se ha encontrado una parada de duración '[sec]'. Condicion si la parada cumple los requisitos
                if(sec >= STOP_DEADLINE){

                    // obtiene la coordenada de la parada
                    int coordinate = getCoordinatesSinceIni(pos,posI);
                    // When a coordinate is found, scanning resumes after posI, which already
                    // failed the stop test.
                    if(coordinate>=0){
                        // (COORDENADA DE PARADA VÁLIDA) Añade la parada al trayecto.
                        if(isValidCoordinate(coordinate)){
                            Stop stop = new Stop();
                            stop.setLatitude(lat.get(coordinate));
                            stop.setLongitude(lng.get(coordinate));
                            stop.setDuration(sec);
                            stops.add(stop);
                        }

                        // siguiente despues de la parada
                        pos = posI+1;
                    } else pos++;
                } else pos = posI+1;
            } else pos++;
        }

    }

    /**
     * FUNCION QUE COMPRUEBA SI LA COORDENADA ES VALIDA O NO PARTIENDO DE LA TEORIA DE QUE:
     * CUALQUIER COORDENADA CON LAT=lng=0 INDICA COORDENADA NO VALIDA, TAMBIEN UTILIZADA PARA RELLENAR LOS
     * CAMPOS DE TRAYECTO (ES COORDENADA AUXILIAR)
     * @param coordinate - posicion de la coordenada a analizar
     * @return true si es coordenada válida, false en caso contrario
     **/
    private boolean isValidCoordinate(int coordinate){

        // COMPRUEBA CONDICIÓN DE COORDENADA NULA
        if(isNullCoordinate(coordinate)) return false;

        // Rules, in order: not exactly 0,0; at least 200 m from the first valid point in the first
        // 50 samples and from the last valid point in the last 50; at least 200 m from every stop
        // already found.
        Location location = new Location("");
        location.setLatitude(lat.get(coordinate));
        location.setLongitude(lng.get(coordinate));


        // OBTIENE UNA COORDENADA AL PRINCIPIO DE TRAYECTO (coordenada válida)
        int coordinateIni = getCoordinatesSinceIni(0,50);

        // si da -1 el trayecto esta mal formado
        if(coordinateIni<0) return false;

        Location locationIni = new Location("");
        locationIni.setLatitude(lat.get(coordinateIni));
        locationIni.setLongitude(lng.get(coordinateIni));


        // OBTIENE UNA COORDENADA AL FINAL DE TRAYECTO (coordenada válida)
        int coordinateFin = getCoordinatesSinceFin(lat.size()-1,lat.size()-50);

        // si da -1 el trayecto esta mal formado
        if(coordinateFin<0) return false;

        Location locationFin = new Location("");
        locationFin.setLatitude(lat.get(coordinateFin));
        locationFin.setLongitude(lng.get(coordinateFin));

        // COMPRUEBA SI ES O NO COORDENADA VÁLIDA
        float distanceIni = locationIni.distanceTo(location);
        float distanceFin = locationFin.distanceTo(location);

        // COMPROBACIÓN 1: COMPARA LA DISTANCIA DE INICIO Y FIN DE TRAYECTO CON LA coordenada.
        // si la distancia es menor de 200 no es válida (aunque sea valida, se desestima porque produce errores en el listado de paradas
        if(distanceIni<DISTANCE_DEADLINE || distanceFin<DISTANCE_DEADLINE){
            return false;
        }

        // COMPROBACIÓN 2: COMPARA LA DISTANCIA CON LAS PARADAS DEL TRAYECTO. SI ES < 200 NO ES VALIDA (PARADA REPETIDA)
        for (Stop stop:stops) {
            // stops must be non-null here; getStops creates it before either scan.
            Location loc = new Location("");
            loc.setLatitude(stop.getLatitude());
            loc.setLongitude(stop.getLongitude());
            float distance = loc.distanceTo(location);

            if(distance<DISTANCE_DEADLINE){
                return false;
            }

        }
        return true;

    }

    // FUNCIONES AUXILIARES PARA DETECTAR SI UNA coordenada ES VALIDA ...
    private boolean isNullCoordinate(int coordinate){
        // Invalid only when both are exactly zero; a point on the equator or the prime meridian
        // alone still passes.
        return lat.get(coordinate)==0 && lng.get(coordinate)==0;
    }
    // FUNCIONES AUXILIARES PARA DETECTAR SI UNA coordenada ES VALIDA ...
    private int getCoordinatesSinceIni(int ini,int end){
        if(lat==null) return -1;
        // end is exclusive and clamped to lat.size(), so windows past the end just return -1.
        for (int position = ini; position < end && position < lat.size(); position++){
            // si no es coordenada de error (0-P1)
            if(lat.get(position)!=null && esDistintoDeCero(lat.get(position))){
                return position;
            }
        }
        return -1;
    }
    private int getCoordinatesSinceFin(int ini,int end){
        if(lat==null) return -1;
        // Walks backwards from ini down to end inclusive; the >= 0 check covers trips shorter than
        // 50 samples.
        for (int position = ini; position >= end && position >=0 && position <lat.size() ; position--){
            // si no es coordenada de error (0-P1)
            if(lat.get(position)!=null && esDistintoDeCero(lat.get(position))){
                return position;
            }
        }
        return -1;
    }
    private boolean esDistintoDeCero(Double val){
        if(val==null) return false;
        // False for null, 0, -0.0 and NaN, since NaN fails both comparisons.
        return val>0 || val<0;
    }

    public int getMAXSpeed(){
        int index = getPosVelMax();
        if(index>-1){
            return speed.get(index).intValue();
        }
        return 0;
    }

    public int getPosVelMax(){
        int position = -1;

        if(speed!=null){
            // Starting at 0 means zero, negative and missing speeds never qualify, giving -1 when
            // none do. lat must be at least as long as speed.
            double max = 0;
            for (int c = 0; c<speed.size(); c++) {
                if(speed.get(c)!=null && speed.get(c)>max && esDistintoDeCero(lat.get(c))){
                    max = speed.get(c);
                    position = c;
                }
            }
        }
        return position;
    }

    private int getRealPosCoor(){
        int rang = 50;
        int posReal = -1;

        // obtiene la posición VMax
        int posVMax = getPosVelMax();

        if(posVMax>-1){
            // desplaza max 50 la busqueda de coordenada valida
            int ite = posVMax + rang;
            int lim = lat.size();
            // The window runs from posVMax to posVMax+49, capped at the end of lat.
            if(ite >= lim) ite = lim;

            // desplaza una coordenada valida ...
            while(posVMax<ite && posReal<0) if(esDistintoDeCero(lat.get(posVMax)))posReal = posVMax ; else posVMax++;

        }
        return posReal;
    }

    public double getLatVelMax(){
        int position = getRealPosCoor();
        if(position>-1){
            return lat.get(position);
        }
        return 0d;
    }
    public double getLngVelMax(){
        int position = getRealPosCoor();
        if(position>-1){
            return lng.get(position);
        }
        return 0d;
    }

    public ArrayList<Stop> getStops(){
        // A fresh list per call keeps repeated calls from duplicating stops; the speed-based scan
        // runs first so its stops suppress nearby time-based ones.
        stops = new ArrayList<>();
        getStopsInTrack();
        getStopsFromTime();
        return stops;

    }

    /**
     * Format per list, in the order t, lat, lng, speed: an int count, then that many values.
     * Values are appended to the current lists.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // READ timestamps
        int len = in.readInt();
        t.ensureCapacity(len);
        for(int i=0; i<len; i++){
            long l = in.readLong();
            // -1 is reserved as the null marker for timestamps.
            if(l!=-1)t.add(new Date(l));
            else t.add(null);
        }
        // READ lat
        int latl = in.readInt();
        lat.ensureCapacity(latl);
        for(int i=0; i<latl; i++){
            double l = in.readDouble();
            // NaN marks null, so a stored NaN also reads back as null.
            if(!Double.isNaN(l))lat.add(Double.valueOf(l));
            else lat.add(null);
        }
        // READ lng
        int longt = in.readInt();
        lng.ensureCapacity(longt);
        for(int i=0; i<longt; i++){
            double l = in.readDouble();
            if(!Double.isNaN(l))lng.add(Double.valueOf(l));
            else lng.add(null);
        }
        // READ speed
        int speedl = in.readInt();
        speed.ensureCapacity(speedl);
        for(int i=0; i<speedl; i++){
            double l = in.readDouble();
            if(!Double.isNaN(l))speed.add(Double.valueOf(l));
            else speed.add(null);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        //WRITE Timestamps
        if(t!=null){
            // Order and encoding must mirror readExternal; a null list is written as count 0 and
            // reads back empty, not null.
            out.writeInt(t.size());
            for (Date l : t) {
                out.writeLong(l!=null ? l.getTime():-1);
            }
        }else{
            out.writeInt(0);
        }
        // WRITE lat
        if(lat!=null){
            out.writeInt(lat.size());
            for (Double l : lat) {
                if(l!=null)out.writeDouble(l);
                else out.writeDouble(Double.NaN);
            }
        }else{
            out.writeInt(0);
        }
        // WRITE lng
        if(lng!=null){
            out.writeInt(lng.size());
            for (Double l : lng) {
                if(l!=null)out.writeDouble(l);
                else out.writeDouble(Double.NaN);
            }
        }else{
            out.writeInt(0);
        }
        // WRITE speed
        if(speed!=null){
            out.writeInt(speed.size());
            for (Double l : speed) {
                if(l!=null)out.writeDouble(l);
                else out.writeDouble(Double.NaN);
            }
        }else{
            out.writeInt(0);
        }
    }

}
