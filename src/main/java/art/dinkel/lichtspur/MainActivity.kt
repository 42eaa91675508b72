/*
 * Builds the Compose interface of a single-activity app that holds one LichtspurStore and switches
 * screens by a route string. MainActivity creates the store and hands it to LichtspurApp, which
 * applies the theme and lets LichtspurNav pick a screen from the route kept in remembered state.
 * Screens read store.state to draw, and write only through store.update, passing a function that
 * returns a changed copy of the state. Form inputs live in remember blocks inside each screen, so
 * they start fresh whenever that screen is entered again. Shared composables such as Page,
 * CalmCard, Field and Score give every screen the same layout.
 */
package art.dinkel.lichtspur

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/**
 * From top to bottom, the page background fades from a fixed dark colour into LsColor.bg.
 */
private val PageBrush = Brush.verticalGradient(listOf(Color(0xFF151824),LsColor.bg))
private val CardShape = RoundedCornerShape(26.dp)
/**
 * A 999.dp radius is more than half of any chip's height, so Compose clamps it and the ends come
 * out fully round.
 */
private val ChipShape = RoundedCornerShape(999.dp)

class MainActivity:ComponentActivity(){
 // Each onCreate, including after a configuration change, builds a new store and passes that one
 // instance to every screen.
 override fun onCreate(savedInstanceState:Bundle?){super.onCreate(savedInstanceState);val store=LichtspurStore(this);setContent{LichtspurApp(store)}}
}

@Composable fun LichtspurApp(store: LichtspurStore){
 // The first screen depends on onboardingDone. remember keeps the route across recompositions but
 // not across activity recreation, so after recreation the route is chosen again from that flag.
 val route=remember{mutableStateOf(if(store.state.onboardingDone)"home" else "onboarding")}
 MaterialTheme(colorScheme=darkColorScheme(primary=LsColor.gold,secondary=LsColor.indigo,background=LsColor.bg,onBackground=LsColor.text,surface=LsColor.surface,onSurface=LsColor.text)){
  Surface(Modifier.fillMaxSize()){LichtspurNav(store, route)}
 }
}
/**
 * Shows the screen of route.value. Every back, and the end of the onboarding, leads home.
 */
@Composable fun LichtspurNav(store:LichtspurStore,route:MutableState<String>){val back={route.value="home"}
 // Routes are matched by exact string, and anything unmatched, including "home" itself, shows
 // Home. After startup, Home's callback is the only way to reach any route other than home.
 when(route.value){"onboarding"->Onboarding(store,back);"thought"->ThoughtShiftScreen(store,back);"formula"->DailyFormulaScreen(store,back);"habits"->HabitsScreen(store,back);"wheel"->WheelScreen(store,back)
  "evening"->EveningScreen(store,back);"library"->LibraryScreen(store,back);"settings"->SettingsScreen(store,back);else->Home(store){route.value=it}}
}

/**
 * Wraps content in a scrolling column over the gradient, with a header made of the brand line and
 * the title. The back button appears only when a back action is passed, which Home never does.
 */
@Composable fun Page(title:String, back:(()->Unit)?=null, content:@Composable ColumnScope.()->Unit){
 Box(Modifier.fillMaxSize().background(PageBrush)){
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),verticalArrangement=Arrangement.spacedBy(14.dp)){
   Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.CenterVertically){
    Column(Modifier.weight(1f)){Text("LICHTSPUR",fontSize=12.sp,color=LsColor.gold,fontWeight=FontWeight.Bold,letterSpacing=2.sp);Text(title,fontSize=27.sp,fontWeight=FontWeight.SemiBold,lineHeight=31.sp)}
    if(back!=null){OutlinedButton(onClick=back,shape=ChipShape){backLabel()}}
   }
   // The trailing spacer leaves room below the last card when the page is scrolled to the end.
   content(); Spacer(Modifier.height(18.dp))
  }
 }
}
/**
 * The caller's modifier comes first and fillMaxWidth is appended, so every card spans the full
 * width whatever is passed.
 */
@Composable fun CalmCard(modifier:Modifier=Modifier,content:@Composable ColumnScope.()->Unit){Card(modifier.fillMaxWidth(),shape=CardShape,colors=CardDefaults.cardColors(containerColor=LsColor.surface),border=BorderStroke(1.dp,LsColor.line)){Column(Modifier.padding(18.dp),verticalArrangement=Arrangement.spacedBy(10.dp),content=content)}}
/**
 * The gradient is painted on the inner column before the padding, so it fills the whole card
 * beneath the gold-tinted border.
 */
@Composable fun HeroCard(content:@Composable ColumnScope.()->Unit){Card(Modifier.fillMaxWidth(),shape=RoundedCornerShape(34.dp),colors=CardDefaults.cardColors(containerColor=LsColor.surfaceHigh),border=BorderStroke(1.dp,LsColor.gold.copy(alpha=.34f))){Column(Modifier.background(Brush.linearGradient(listOf(LsColor.gold.copy(alpha=.19f),LsColor.surfaceHigh,LsColor.indigo.copy(alpha=.11f)))).padding(20.dp),verticalArrangement=Arrangement.spacedBy(12.dp),content=content)}}
@Composable fun Pill(label:String,color:Color=LsColor.gold){Surface(shape=ChipShape,color=color.copy(alpha=.14f),border=BorderStroke(1.dp,color.copy(alpha=.45f))){Text(label,Modifier.padding(horizontal=10.dp,vertical=6.dp),color=color,fontSize=12.sp,fontWeight=FontWeight.Bold)}}
/**
 * heightIn keeps the button at least 56.dp tall while still letting long labels make it taller.
 */
@Composable fun Primary(label:String,modifier:Modifier=Modifier,onClick:()->Unit){Button(onClick=onClick,modifier=modifier.fillMaxWidth().heightIn(min=56.dp),shape=RoundedCornerShape(20.dp),colors=ButtonDefaults.buttonColors(containerColor=LsColor.gold,contentColor=Color(0xFF241707))){Text(label,fontWeight=FontWeight.Bold)}}
@Composable fun Section(title:String,sub:String?=null){Text(title,fontSize=17.sp,fontWeight=FontWeight.SemiBold); if(sub!=null){Text(sub,color=LsColor.muted,fontSize=14.sp)}}
@Composable fun backLabel(){Text("Zurück")}
@Composable fun stepBackLabel(){Text("Zurück")}
@Composable fun settingsLabel(){Text("Privat & Export")}
/**
 * The label doubles as the test tag, so fields on one screen need distinct labels to be told apart
 * in tests.
 */
@Composable fun Field(label:String,value:MutableState<String>){OutlinedTextField(value.value,{value.value=it},Modifier.fillMaxWidth().testTag(label),label={Text(label)})}
@Composable fun ScoreRow(label:String,value:Int){Row(Modifier.fillMaxWidth()){Text(label,Modifier.weight(1f));Text("$value/10",color=LsColor.gold,fontWeight=FontWeight.Bold)}}
/**
 * With a range of 1 to 10 and eight steps, the slider snaps to the ten whole values. roundToInt
 * turns a snapped float such as 7.0 into 7 before set is called.
 */
@Composable fun Score(label:String,value:Int,set:(Int)->Unit){ScoreRow(label,value);Slider(value.toFloat(),{set(it.roundToInt())},Modifier.testTag(label),valueRange=1f..10f,steps=8)}
/**
 * Items go two per row, and each chip gets an equal weight, so with an odd count the last chip
 * fills its row alone. Tapping only calls pick, which leaves the selection state to the caller.
 */
@Composable fun <T> Choices(items:List<T>,label:(T)->String,selected:(T)->Boolean,pick:(T)->Unit){items.chunked(2).forEach{row->Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(8.dp)){row.forEach{FilterChip(selected(it),{pick(it)},{Text(label(it))},Modifier.weight(1f))}}}}
/**
 * Lists the newest item first; an empty list says so.
 */
@Composable fun <T> Listing(title:String,items:List<T>,row:@Composable (T)->Unit){Section(title);if(items.isEmpty())Text("Noch nichts gespeichert.",color=LsColor.muted) else items.asReversed().forEach{row(it)}}

/**
 * Runs a three-step setup whose answers stay in local state until the final step writes them all
 * to the store at once.
 */
@Composable fun Onboarding(store:LichtspurStore,done:()->Unit){Page("Deinen Blick einrichten"){
 // Name and values start from the stored state, so a repeated onboarding shows the earlier
 // answers. focus starts with a default phrase and is stored only inside the generated formula.
 val step=remember{mutableIntStateOf(0)};val name=remember{mutableStateOf(store.state.name)};val focus=remember{mutableStateOf("einen kleinen guten Schritt")};val values=remember{mutableStateOf(store.state.values)};val allValues=listOf("Ruhe","Klarheit","Mut","Freundlichkeit","Geduld","Leichtigkeit","Wahrheit","Wachstum")
 HeroCard{OnboardingHero(step)}
 // Progress is (step+1)/3, so step 0 shows about 0.33 and step 2 shows a full bar.
 LinearProgressIndicator(progress={(step.intValue+1)/3f},modifier=Modifier.fillMaxWidth(),color=LsColor.gold,trackColor=LsColor.line)
 CalmCard{OnboardingStep(step,name,allValues,values,focus)}
 // The back button exists only past step 0, and the forward button advances only up to 2, which
 // keeps step within 0..2. On step 2 it stores onboardingDone, name, values and a formula built
 // from values and focus, then calls done.
 Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(10.dp),verticalAlignment=Alignment.Top){if(step.intValue>0){OutlinedButton(onClick={step.intValue--},modifier=Modifier.weight(1f),shape=RoundedCornerShape(18.dp)){stepBackLabel()}};Button(onClick={if(step.intValue<2)step.intValue++ else {store.update{it.copy(onboardingDone=true,name=name.value,values=values.value,dailyFormula=PositiveCoach.buildDailyFormula(values.value,focus.value))};done()}},modifier=Modifier.weight(1f).testTag("finishOnboarding"),shape=RoundedCornerShape(18.dp)){OnboardingFinishLabel(step)}}
}}
/**
 * step indexes the three-item question list, so it must stay between 0 and 2.
 */
@Composable fun OnboardingHero(step:MutableIntState){Pill("Schritt ${step.intValue+1} von 3")
 Text(listOf("Wie dürfen wir dich nennen?","Was ist dir wichtig?","Worauf richtest du den Blick?")[step.intValue],fontSize=22.sp,fontWeight=FontWeight.SemiBold)
 Text("Lichtspur sammelt kleine Schritte statt großer Vorsätze.",color=LsColor.muted)}
/**
 * Any step above 1 falls into the else branch, which is the focus step.
 */
@Composable fun OnboardingStep(step:MutableIntState,name:MutableState<String>,allValues:List<String>,values:MutableState<Set<String>>,focus:MutableState<String>){when(step.intValue){
 0->{Section("Dein Name","Leer lassen geht auch.");Field("Name",name)}
 // Tapping a value removes it if it is present and adds it otherwise. Because values is a set, it
 // never holds a value twice, and it may end up empty.
 1->{Section("Deine Werte","Tippe an, was dich tragen soll.");Choices(allValues,{it},{it in values.value}){values.value=if(it in values.value)values.value-it else values.value+it}}
 else->{Section("Dein Fokus","Ein kleiner Schritt für heute.");Field("Fokus",focus);Text(PositiveCoach.buildDailyFormula(values.value,focus.value),color=LsColor.gold)}
}}
@Composable fun OnboardingFinishLabel(step:MutableIntState){Text(if(step.intValue<2)"Weiter" else "Loslegen")}

/**
 * The title uses the stored name only when that name is not blank, so an empty or spaces-only name
 * gets the generic question.
 */
@Composable fun Home(store:LichtspurStore,nav:(String)->Unit){Page(if(store.state.name.isBlank())"Wie ist dein Blick?" else "${store.state.name}, wie ist dein Blick?"){val s=store.state
 HeroCard{HomeHero(s,nav)}
 CalmCard{HomeNavCard(nav)}
 CalmCard{HomeStatusCard(s,nav)}
 CalmCard{HomeProgressCard(s,nav,store)}
 OutlinedButton(onClick={nav("settings")},modifier=Modifier.fillMaxWidth(),shape=RoundedCornerShape(18.dp)){settingsLabel()}
}}
@Composable fun HomeHero(s:LichtspurState,nav:(String)->Unit){Pill("Deine Tagesformel")
 Text(s.dailyFormula,fontSize=21.sp,fontWeight=FontWeight.SemiBold,lineHeight=27.sp)
 // The chosen values are shown as indigo pills, three per row, under the formula.
 s.values.chunked(3).forEach{row->Row(horizontalArrangement=Arrangement.spacedBy(8.dp)){row.forEach{Pill(it,LsColor.indigo)}}}
 Primary("Tagesformel anpassen"){nav("formula")}}
@Composable fun HomeNavCard(nav:(String)->Unit){Section("Werkzeuge","Was brauchst du gerade?")
 Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(10.dp)){ActionTile("Umlenken","Gedanken neu fassen",LsColor.apricot,Modifier.weight(1f)){nav("thought")};ActionTile("Abend","Was war gut?",LsColor.gold,Modifier.weight(1f)){nav("evening")}}
 Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(10.dp)){ActionTile("Lebensrad","Balance ansehen",LsColor.indigo,Modifier.weight(1f)){nav("wheel")};ActionTile("Bibliothek","Gespeichertes",LsColor.text,Modifier.weight(1f)){nav("library")}}
 ActionTile("Gewohnheiten","Kleine Schritte, die Serien bilden",LsColor.green,Modifier.fillMaxWidth()){nav("habits")}}
/**
 * The summary text comes wholly from PositiveCoach.weeklyInsight over all reflections, shifts and
 * habits.
 */
@Composable fun HomeStatusCard(s:LichtspurState,nav:(String)->Unit){Section("Deine Woche");Text(PositiveCoach.weeklyInsight(s.reflections,s.shifts,s.habits),color=LsColor.muted)
 OutlinedButton(onClick={nav("evening")},shape=ChipShape){Text("Abend reflektieren")}}
/**
 * done counts the habits whose isDone is true, and it feeds both the caption and the progress bar.
 */
@Composable fun HomeProgressCard(s:LichtspurState,nav:(String)->Unit,store:LichtspurStore){val done=s.habits.count{it.isDone()}
 Section("Heute","$done von ${s.habits.size} Mikro-Gewohnheiten erledigt")
 // Without the empty check the ratio would be 0/0, which gives NaN. With 2 of 4 habits done, the
 // bar shows 0.5.
 LinearProgressIndicator(progress={if(s.habits.isEmpty())0f else done/s.habits.size.toFloat()},modifier=Modifier.fillMaxWidth(),color=LsColor.green,trackColor=LsColor.line)
 s.habits.forEach{HabitRow(it){store.toggle(it)}}
 OutlinedButton(onClick={nav("habits")},shape=ChipShape){Text("Gewohnheiten verwalten")}}

@Composable fun ActionTile(title:String,subtitle:String,color:Color,modifier:Modifier=Modifier,onClick:()->Unit){Surface(modifier=modifier.clickable(onClick=onClick),shape=RoundedCornerShape(22.dp),color=color.copy(alpha=.12f),border=BorderStroke(1.dp,color.copy(alpha=.36f))){Column(Modifier.padding(14.dp)){Text(title,color=color,fontWeight=FontWeight.Bold);Text(subtitle,color=LsColor.muted,fontSize=12.sp)}}}
@Composable fun HabitRow(h:MicroHabit,onToggle:()->Unit){Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.CenterVertically){Column(Modifier.weight(1f)){Text(h.title,fontWeight=FontWeight.SemiBold);Text(h.dimension.icon+" "+h.dimension.label+" · "+h.minutes+" Min · Serie "+h.streak,color=LsColor.muted,fontSize=12.sp)};Checkbox(checked=h.isDone(),onCheckedChange={onToggle()})}}
/**
 * Replaces the habit with the same id by its toggled() copy and leaves the others untouched. If no
 * habit has that id, the list comes back unchanged.
 */
private fun LichtspurStore.toggle(h:MicroHabit)=update{s->s.copy(habits=s.habits.map{if(it.id==h.id)it.toggled() else it})}

@Composable fun ThoughtShiftScreen(store:LichtspurStore,back:()->Unit){Page("Gedanken umlenken",back){
 // result stays null until the first reframe, so the result card is hidden when the screen opens.
 val thought=remember{mutableStateOf("")};val result=remember{mutableStateOf<Pair<String,String>?>(null)}
 HeroCard{thoughtHelp()}
 CalmCard{ThoughtShiftInput(store,thought,result)}
 val pair=result.value; if(pair!=null){CalmCard{ThoughtShiftResult(pair)}}
}}
@Composable fun thoughtHelp(){Pill("Umlenken",LsColor.apricot);Text("Schreib den Gedanken auf, der gerade laut ist. Du bekommst einen freundlicheren Blick und einen nächsten Schritt.",color=LsColor.muted)}
@Composable fun ThoughtShiftInput(store:LichtspurStore,thought:MutableState<String>,result:MutableState<Pair<String,String>?>){Field("Dein Gedanke",thought)
 // Each tap shows the pair and appends a new ThoughtShift, so tapping twice on the same text saves
 // it twice.
 Primary("Neu rahmen"){val r=PositiveCoach.reframe(thought.value);result.value=r;store.update{it.copy(shifts=it.shifts+ThoughtShift(original=thought.value,reframe=r.first,nextStep=r.second))}}}
@Composable fun ThoughtShiftResult(pair:Pair<String,String>){Section("Neuer Blick");Text(pair.first);Section("Nächster Schritt");Text(pair.second,color=LsColor.gold)}
/**
 * focus starts empty here and is not taken from the current formula.
 */
@Composable fun DailyFormulaScreen(store:LichtspurStore,back:()->Unit){Page("Tagesformel",back){val focus=remember{mutableStateOf("")}
 HeroCard{DailyFormulaHero(store)}
 CalmCard{DailyFormulaInput(store,back,focus)}
}}
@Composable fun DailyFormulaHero(store:LichtspurStore){Pill("Heute");Text(store.state.dailyFormula,fontSize=21.sp,fontWeight=FontWeight.SemiBold,lineHeight=27.sp)}
@Composable fun DailyFormulaInput(store:LichtspurStore,back:()->Unit,focus:MutableState<String>){Section("Neuer Fokus","Woran willst du dich heute halten?");Field("Fokus",focus)
 // The formula is rebuilt from the values already stored plus the new focus, and then the screen
 // returns home.
 Primary("Formel speichern"){store.update{it.copy(dailyFormula=PositiveCoach.buildDailyFormula(it.values,focus.value))};back()}}
@Composable fun HabitsScreen(store:LichtspurStore,back:()->Unit){Page("Mikro-Gewohnheiten",back){
 // New habits default to the MIND dimension.
 val title=remember{mutableStateOf("")};val dim=remember{mutableStateOf(LifeDimension.MIND)}
 CalmCard{HabitsEntry(store,title,dim)}
 CalmCard{HabitsOverview(store)}
}}
@Composable fun HabitsEntry(store:LichtspurStore,title:MutableState<String>,dim:MutableState<LifeDimension>){Section("Neue Mikro-Gewohnheit","So klein, dass sie fast zu leicht wirkt.");Field("Titel",title)
 Choices(LifeDimension.entries,{it.icon+" "+it.label},{it==dim.value}){dim.value=it}
 // Blank titles are ignored. After a habit is added, only the title is cleared, so the chosen
 // dimension carries over to the next habit.
 Primary("Hinzufügen"){if(title.value.isNotBlank()){store.update{it.copy(habits=it.habits+MicroHabit(title=title.value,dimension=dim.value))};title.value=""}}}
@Composable fun HabitsOverview(store:LichtspurStore){Section("Deine Gewohnheiten","Ein Haken für heute hält die Serie am Leben.");store.state.habits.forEach{HabitRow(it){store.toggle(it)}}}
/**
 * Every visit starts all dimensions at 5 rather than loading the last saved assessment.
 */
@Composable fun WheelScreen(store:LichtspurStore,back:()->Unit){Page("Lebensrad",back){val scores=remember{mutableStateOf(LifeDimension.entries.associateWith{5})}
 HeroCard{wheelHelp()}
 CalmCard{WheelChart(store,back,scores)}
 // Assessments are appended, so lastOrNull gives the newest one, or null before the first save.
 val assessment=store.state.assessments.lastOrNull(); if(assessment!=null){CalmCard{WheelAssessment(assessment)}}
}}
@Composable fun wheelHelp(){Pill("Lebensrad",LsColor.indigo);Text("Wie erfüllt fühlt sich jeder Bereich gerade an? 1 ist leer, 10 ist stimmig.",color=LsColor.muted)}
/**
 * getValue cannot fail because the map was built from every entry. Each change assigns a new map,
 * replacing the state value so Compose notices it.
 */
@Composable fun WheelChart(store:LichtspurStore,back:()->Unit,scores:MutableState<Map<LifeDimension,Int>>){LifeDimension.entries.forEach{d->Score(d.icon+" "+d.label,scores.value.getValue(d)){scores.value=scores.value+(d to it)}}
 // Saving appends the current map as a new assessment and returns home.
 Primary("Einschätzung speichern"){store.update{it.copy(assessments=it.assessments+WheelAssessment(scores=scores.value))};back()}}
@Composable fun WheelAssessment(assessment:WheelAssessment){Section("Letzte Einschätzung","vom ${assessment.date}")
 assessment.scores.forEach{(d,v)->ScoreRow(d.icon+" "+d.label,v)}}
@Composable fun EveningScreen(store:LichtspurStore,back:()->Unit){Page("Was war trotzdem gut?",back){
 // mood starts at 6 on the scale of 1 to 10.
 val mood=remember{mutableIntStateOf(6)};val difficult=remember{mutableStateOf("")};val good=remember{mutableStateOf("")};val next=remember{mutableStateOf("")}
 HeroCard{eveningHelp()}
 CalmCard{EveningForm(store,back,mood,difficult,good,next)}
}}
@Composable fun eveningHelp(){Pill("Abend");Text("Drei kurze Antworten reichen. Nicht perfekt, nur ehrlich.",color=LsColor.muted)}
@Composable fun EveningForm(store:LichtspurStore,back:()->Unit,mood:MutableIntState,difficult:MutableState<String>,good:MutableState<String>,next:MutableState<String>){Score("Stimmung",mood.intValue){mood.intValue=it}
 Field("Was war schwer?",difficult);Field("Was war gut?",good);Field("Was ist der nächste kleine Schritt?",next)
 // The text fields are saved as typed, empty ones included, and then the screen returns home.
 Primary("Reflexion speichern"){store.update{it.copy(reflections=it.reflections+Reflection(mood=mood.intValue,difficult=difficult.value,good=good.value,next=next.value))};back()}}
@Composable fun LibraryScreen(store:LichtspurStore,back:()->Unit){Page("Bibliothek",back){
 CalmCard{LibraryShifts(store)}
 CalmCard{LibraryReflections(store)}
 CalmCard{LibraryAssessments(store)}
}}
/**
 * Each listing shows its entries newest first through Listing, with the reframe and the next step
 * under the original thought.
 */
@Composable fun LibraryShifts(store:LichtspurStore){Listing("Umgelenkte Gedanken",store.state.shifts){Text(it.date+" · "+it.original,fontWeight=FontWeight.SemiBold);Text(it.reframe,color=LsColor.muted,fontSize=14.sp);Text("→ "+it.nextStep,color=LsColor.gold,fontSize=14.sp)}}
@Composable fun LibraryReflections(store:LichtspurStore){Listing("Abendreflexionen",store.state.reflections){Text(it.date+" · Stimmung "+it.mood+"/10",fontWeight=FontWeight.SemiBold);Text("Schwer: ${it.difficult}\nGut: ${it.good}\nNächster Schritt: ${it.next}",color=LsColor.muted,fontSize=14.sp)}}
/**
 * Scores are joined as label and number separated by dots, in the map's iteration order.
 */
@Composable fun LibraryAssessments(store:LichtspurStore){Listing("Lebensrad",store.state.assessments){Text(it.date,fontWeight=FontWeight.SemiBold);Text(it.scores.entries.joinToString(" · "){(d,v)->d.label+" "+v},color=LsColor.muted,fontSize=14.sp)}}
@Composable fun SettingsScreen(store:LichtspurStore,back:()->Unit){Page("Privat & Export",back){
 // The context is read here, during composition, because the click lambda below cannot read
 // composition locals.
 val ctx=LocalContext.current
 CalmCard{SettingsActions(store,ctx,back)}
}}
@Composable fun SettingsActions(store:LichtspurStore,ctx:Context,back:()->Unit){Section("Deine Daten bleiben auf diesem Gerät.","Teile alles als JSON oder fang neu an.")
 // Sends the current state, serialized by toJson, as plain text through the system share chooser,
 // so the user picks the app that receives it.
 Primary("Als JSON exportieren"){ctx.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,store.state.toJson()),"Lichtspur exportieren"))}
 // reset runs before back, so Home is drawn after the reset has taken effect.
 OutlinedButton(onClick={store.reset();back()},modifier=Modifier.fillMaxWidth(),shape=RoundedCornerShape(18.dp),colors=ButtonDefaults.outlinedButtonColors(contentColor=LsColor.red),border=BorderStroke(1.dp,LsColor.red)){Text("Alle Daten löschen")}}
