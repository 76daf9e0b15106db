<?xml version="1.0" encoding="utf-8"?>
<apps>
	<app>
		<image>http://apps.example/images/rocket.png</image>
		<name>Rocket Run</name>
		<url>http://apps.example/rocket</url>
		<downloads>1200</downloads>
	</app>
	<app>
		<image>http://apps.example/images/garden.png</image>
		<name>Garden Match</name>
		<url>http://apps.example/garden</url>
		<downloads>860</downloads>
	</app>
</apps>
